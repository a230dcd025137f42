/*
 * Before each test, resets the static ad flags, the ad counter and the shared native-ad and slide
 * lists, which would otherwise carry over between tests. The helpers then drive the app as a user
 * would: startMain goes from the splash to MainActivity, open picks a toolbar menu item, tap lays
 * out a grid and clicks a view in one row, and follow builds the activity started last. Timing
 * runs on the paused main looper: idle advances its clock, and settle also gives real background
 * threads time to finish.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryWallpaperFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.FavoriteFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.LiveWallpaperFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.SearchFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Starts every test as a new process would: static state cleared, then the app opened from its
 * launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshProcess() {
        // Building new activities does not reset these statics, so a test that flips them would
        // otherwise affect the next one.
        SettingsClass.facebooksAds = false;
        SplashActivity.nativeLoaded = false;
        Utils.ADS_COUNTER = 0;
        MainFragment.mNativeAds.clear();
        MainFragment.wallpapersForSlide.clear();
        CategoryFragment.mNativeAds.clear();
        CategoryWallpaperFragment.mNativeAds.clear();
        CategoryWallpaperFragment.wallpapersForSlide.clear();
        FavoriteFragment.mNativeAds.clear();
        FavoriteFragment.wallpapersForSlide.clear();
        LiveWallpaperFragment.mNativeAds.clear();
        LiveWallpaperFragment.wallpapersForSlide.clear();
        SearchFragment.wallpapersForSlide.clear();
    }

    /**
     * Advances the paused main looper's clock by that many seconds and runs every delayed post
     * that falls due within them.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper while real threads (Glide, downloads) finish their work. */
    static void settle() throws InterruptedException {
        // Thirty rounds of a 50 ms sleep add up to about 1.5 s of real time. Each round then
        // drains whatever other threads posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From the launcher activity to MainActivity showing Home. */
    static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        // Eight simulated seconds cover the wait before Home fills its first page.
        idle(8);
        return main;
    }

    /** Builds the activity that the given one started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when the last started activity is of another class. If nothing was
        // started, the intent is null and this line throws instead.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Picks the item from the toolbar's options menu. */
    static void open(MainActivity main, int menuId) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuId, 0);
        // The same eight seconds as startMain, so the newly shown screen has filled its first
        // page.
        idle(8);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static byte[] asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        return data;
    }

    /** Serves body at path on 127.0.0.1; returns the server, whose address the test reads. */
    static HttpServer serve(String path, final byte[] body) throws Exception {
        // Port 0 lets the system choose a free port, so the test reads the actual port from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // Sends the full length up front, so the client gets a fixed-length body. An empty
            // body, with length 0, would switch the response to chunked mode.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Kurulus Osman Wallpapers");
    }

    /** Taps the preview's menu button, then the popup menu item with that title. */
    static void menu(Activity activity, String title) {
        activity.findViewById(R.id.menuiv).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(0, 0);
        ListView items = find(content, ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Compares the whole title exactly, case included. If no item matches, the loop ends
            // and the test fails with the error below.
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first view, the given one included, that is an instance
     * of the type, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Lays the list out and taps the view with the given id in its item at position. */
    static void tap(RecyclerView list, int position, int viewId) {
        // Scrolling alone only requests a layout. The explicit measure and layout at the list's
        // current size bind the row at that position, so its view holder exists right away.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Throws if the position was not laid out or if the row has no view with that id.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Runs the work the click posted, such as starting an activity or swapping a fragment,
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
