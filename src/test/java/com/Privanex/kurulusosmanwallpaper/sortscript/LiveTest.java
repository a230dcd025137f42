/*
 * Robolectric tests for the live GIF wallpaper path. The Live Wallpapers grid opens
 * SlideLiveWallpaperPreviewActivity at the tapped GIF. Its set-as, download and share actions
 * write the GIF into appFolder() and start intents. GifWallpaperService and AleaService draw
 * frames into a bitmap-backed SurfaceHolder. The tests share static state with the app
 * (GifWallpaperService.WALLPAPER_FILE and SlideLiveWallpaperPreviewActivity.wallpapers and
 * filepath), so each test sets or clears these before the step it checks. Work that happens later,
 * the HTTP download and the next frame, is waited for with settle() rounds or by idling the main
 * looper.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.LiveWallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.AleaService;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.GifWallpaperService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

public class LiveTest extends AppTestBase {

    /** Live Wallpapers, then a tap on the tile at position. */
    private static SlideLiveWallpaperPreviewActivity openPreview(int position) {
        MainActivity main = startMain();
        open(main, R.id.nav_live);
        // The tap lands on the tile's image view inside the grid item at that adapter position, so
        // positions count ad rows too.
        tap(grid(main), position, R.id.wallpaperimage);
        return follow(main, SlideLiveWallpaperPreviewActivity.class);
    }

    /**
     * Only the class name of the component is compared, not its package, so any picker intent
     * naming GifWallpaperService passes.
     */
    private static void assertPickerOnGifService(Intent picker) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(GifWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void gridTileOpensThePreviewAtThatGif() {
        MainActivity main = startMain();
        open(main, R.id.nav_live);
        assertEquals("Live Wallpapers", MainActivity.toolbar_title.getText().toString());
        // 12 GIFs and ad rows at 3 and 13; the whole first page is in view, so the second follows
        assertEquals(14, grid(main).getAdapter().getItemCount());
        tap(grid(main), 4, R.id.wallpaperimage);
        SlideLiveWallpaperPreviewActivity preview = follow(main, SlideLiveWallpaperPreviewActivity.class);
        // Adapter position 4 comes after GIFs at 0 to 2 and the ad row at 3, so it is the fourth
        // GIF and the preview gets list index 3.
        assertEquals(3, preview.getIntent().getIntExtra("index", -1));
        // Index 3 in the static list is the fourth GIF, whose id is 4, so the preview opened on
        // the tile that was tapped.
        assertEquals(4, SlideLiveWallpaperPreviewActivity.wallpapers.get(3).getId());
    }

    @Test
    public void setAsCopiesTheAssetGifAndOpensThePickerOnIt() throws Exception {
        // Storage is granted first; without it the set-as action only asks for permission and
        // writes nothing.
        grantStorage();
        SlideLiveWallpaperPreviewActivity preview = openPreview(0);
        tap((RecyclerView) preview.findViewById(R.id.list), 0, R.id.setasbtn);
        // The GIF is saved under its asset name and the service is pointed at that copy.
        assertEquals(new File(appFolder(), "g01.gif"), GifWallpaperService.WALLPAPER_FILE);
        // Byte equality with the asset shows the file is a straight copy, not a re-encoded image.
        assertArrayEquals(asset("g01.gif"), Files.readAllBytes(GifWallpaperService.WALLPAPER_FILE.toPath()));
        assertPickerOnGifService(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void setAsDownloadsAnHttpGifAndPlaysTheRenamedFile() throws Exception {
        grantStorage();
        byte[] gif = asset("g02.gif");
        HttpServer server = serve("/live/remote.gif", gif);
        try {
            startMain();
            // The static list is replaced before the activity is built, so the preview shows only
            // this remote entry.
            SlideLiveWallpaperPreviewActivity.wallpapers = new ArrayList<>();
            // the query makes the saved name differ from the name the download reports
            SlideLiveWallpaperPreviewActivity.wallpapers.add(new LiveWallpaper(40, "Remote", "http://127.0.0.1:" + server.getAddress().getPort() + "/live/remote.gif?v=2"));
            SlideLiveWallpaperPreviewActivity preview = Robolectric.buildActivity(SlideLiveWallpaperPreviewActivity.class).setup().get();
            // Cleared so the loop below can tell when this download has set it; a value left by an
            // earlier test would end the wait at once.
            GifWallpaperService.WALLPAPER_FILE = null;
            menu(preview, "Set as wallpaper");
            // The download finishes later, so up to ten settle() rounds are run; if it never
            // lands, the assertion below fails on null.
            for (int i = 0; i < 10 && GifWallpaperService.WALLPAPER_FILE == null; i++) {
                settle();
            }
            // The saved name keeps the URL's query, "remote.gif?v=2", and the service plays that
            // renamed file.
            assertEquals(new File(appFolder(), "remote.gif?v=2"), GifWallpaperService.WALLPAPER_FILE);
            assertArrayEquals(gif, Files.readAllBytes(GifWallpaperService.WALLPAPER_FILE.toPath()));
            assertPickerOnGifService(shadowOf(preview).getNextStartedActivity());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void downloadOnlySavesAndShareOpensTheChooser() throws Exception {
        grantStorage();
        SlideLiveWallpaperPreviewActivity preview = openPreview(0);
        // Cleared so the check after Download shows that Download alone never chooses a wallpaper.
        GifWallpaperService.WALLPAPER_FILE = null;
        menu(preview, "Download");
        assertArrayEquals(asset("g01.gif"), Files.readAllBytes(new File(appFolder(), "g01.gif").toPath()));
        // No picker or other activity is started by Download.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertNull(GifWallpaperService.WALLPAPER_FILE);

        menu(preview, "Share");
        // Share starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file URI of the copy saved in appFolder().
        assertEquals(Uri.fromFile(new File(appFolder(), "g01.gif")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(GifWallpaperService.WALLPAPER_FILE);
    }

    /** A surface that draws into a bitmap. */
    private static class BitmapHolder implements SurfaceHolder {
        /**
         * 60 by 100 pixels, matching getSurfaceFrame(); tests sample the pixel at (30, 50), its
         * centre.
         */
        final Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        /**
         * Counts unlockCanvasAndPost calls, one for each frame the engine finished drawing.
         */
        int posted;

        /**
         * Every lock wraps the same bitmap, so each frame paints over the last and the bitmap
         * always holds the newest one.
         */
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }

        /**
         * Callbacks are not kept, so the engine hears of the surface only through the direct calls
         * made in play().
         */
        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 60, 100);
        }

        public Surface getSurface() {
            return null;
        }
    }

    private static File copy(String asset) throws Exception {
        // Written into the app cache directory under the asset's own name, overwriting any earlier
        // copy.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), asset);
        FileOutputStream out = new FileOutputStream(file);
        out.write(asset(asset));
        out.close();
        return file;
    }

    private static int firstFrame(String gif) throws Exception {
        byte[] data = asset(gif);
        // BitmapFactory decodes only the first frame of a GIF; the pixel is read at the same point
        // the tests read from the holder.
        return BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(30, 50);
    }

    private static BitmapHolder play(WallpaperService service) {
        // The engine gets the surface first and is then made visible, and the tests expect one
        // frame already posted after this sequence.
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        return holder;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineDrawsTheChosenGifFrameAfterFrame() throws Exception {
        // The service reads its GIF from this static field, so it is set before the service is
        // created.
        GifWallpaperService.WALLPAPER_FILE = copy("g03.gif");
        int first = firstFrame("g03.gif");
        BitmapHolder holder = play(Robolectric.setupService(GifWallpaperService.class));
        // Exactly one frame is posted as soon as the engine becomes visible.
        assertEquals(1, holder.posted);
        assertEquals(first, holder.bitmap.getPixel(30, 50));
        // the sample GIFs show each frame for 45 cs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(2, holder.posted);
        assertNotEquals(first, holder.bitmap.getPixel(30, 50));

        // AleaService is given its GIF through the static filepath, set before that service is
        // created; only its first frame is checked.
        SlideLiveWallpaperPreviewActivity.filepath = copy("g04.gif").getPath();
        BitmapHolder alea = play(Robolectric.setupService(AleaService.class));
        assertEquals(firstFrame("g04.gif"), alea.bitmap.getPixel(30, 50));
    }
}
