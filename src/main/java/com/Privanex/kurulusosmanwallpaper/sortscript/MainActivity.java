/*
 * Sets up the main screen. It stores itself, the database helper and a progress dialog in static
 * fields that other classes read, wires the toolbar, prepares interstitial ads and shows the home
 * screen. Each options menu choice builds a new fragment, puts the item's title in the toolbar
 * text and replaces whatever nav_host_fragment holds. copyFile is the shared stream copy used by
 * the database setup, downloads, asset copies and the GIF wallpaper.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.DownloadedFilesFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.FavoriteFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.LiveWallpaperFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.SearchFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts one screen at a time in nav_host_fragment; the toolbar's options menu opens each screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; other classes start activities and show ads
     * through it.
     */
    public static Activity activity;
    public static TextView toolbar_title;
    /**
     * Created in onCreate, so classes that read it need MainActivity.onCreate to have run first.
     */
    public static DBHelper mDBHelper;
    public static ProgressDialog progressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        mDBHelper = new DBHelper(this);
        progressLoader = new ProgressDialog(this);
        progressLoader.setMessage("Please wait...");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden; toolbar_title shows the screen name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title = findViewById(R.id.toolbar_title);
        Utils.initialInterstitial(activity);
        Utils.fbInterstitialCall(activity);
        // After recreation the fragment manager restores the screen that was showing, so the home
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            show(new MainFragment(), "Home");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_home:
                fragment = new MainFragment();
                break;
            case R.id.nav_categories:
                fragment = new CategoryFragment();
                break;
            case R.id.nav_live:
                fragment = new LiveWallpaperFragment();
                break;
            case R.id.nav_favorites:
                fragment = new FavoriteFragment();
                // The favorites screen is given a search argument of 0.
                Bundle b = new Bundle();
                b.putInt("search", 0);
                fragment.setArguments(b);
                break;
            case R.id.nav_downloads:
                fragment = new DownloadedFilesFragment();
                break;
            case R.id.nav_search:
                fragment = new SearchFragment();
                break;
            default:
                // Any other id goes to the default handling and leaves the shown screen unchanged.
                return super.onOptionsItemSelected(item);
        }
        show(fragment, item.getTitle());
        return true;
    }

    private void show(Fragment fragment, CharSequence title) {
        toolbar_title.setText(title);
        // replace removes the current fragment first, so the container holds one screen at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    /**
     * Copies until read returns -1, writing only as many bytes as each read returned. Neither
     * stream is closed here, so the caller closes both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
