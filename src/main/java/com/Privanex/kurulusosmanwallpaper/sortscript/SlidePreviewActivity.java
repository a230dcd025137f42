/*
 * Shows the wallpapers list in a horizontal pager, and its popup menu sets the current image as
 * the wallpaper, saves it, shares it or reports it. Set, save and share all go through save(),
 * which records the choice in the static share and setAs flags. It then either downloads an http
 * source or copies a bundled asset into the app folder. Both paths end in saved(), which reads the
 * flags to start a share chooser or hand the file to WallpaperManager. A download finishes later
 * in a callback, so the flags and imageFileName stay in static fields until then.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.ImagesListSlideAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.KDDownloadFile;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.KDDownloadListener;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.DownloadedFilesFragment;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The still-image twin of SlideLiveWallpaperPreviewActivity: pages through the list a grid handed
 * over in wallpapers, starting at the "index" extra. The saved file is shared when share is set,
 * set as the wallpaper when setAs is set, and only kept otherwise.
 */
public class SlidePreviewActivity extends AppCompatActivity {

    public static Activity activity;
    /**
     * Callers set this before starting the activity; onCreate reads it directly.
     */
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static boolean share = false;
    public static boolean setAs = false;
    /**
     * The last path segment of the chosen source, used as the saved file's name.
     */
    public static String imageFileName;
    private RecyclerViewPager mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_live_wallpaper_preview);
        activity = this;
        Utils.adBannerCall(activity, findViewById(R.id.unitAd));
        mRecyclerView = findViewById(R.id.list);
        final TextView imageTitle = findViewById(R.id.imagenametv);
        final View menubtn = findViewById(R.id.menuiv);
        findViewById(R.id.closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(SlidePreviewActivity.this, menubtn);
                popup.inflate(R.menu.popupmenu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Acts on the item currently shown in the pager, not the one the activity
                        // opened at.
                        return onMenuItem(item.getItemId(), wallpapers.get(mRecyclerView.getCurrentPosition()));
                    }
                });
                popup.show();
            }
        });

        ImagesListSlideAdapter adapter = new ImagesListSlideAdapter(this);
        adapter.updateList(wallpapers);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
        // Defaults to the first item when the extra is missing.
        int index = getIntent().getIntExtra("index", 0);
        mRecyclerView.scrollToPosition(index);
        // Guards the title lookup, so an index outside the list leaves the title unset instead of
        // throwing.
        try {
            imageTitle.setText(wallpapers.get(index).getTitle());
        } catch (Exception ex) {
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates the title on every scroll state change, including when a fling settles.
                imageTitle.setText(wallpapers.get(mRecyclerView.getCurrentPosition()).getTitle());
            }
        });
    }

    private boolean onMenuItem(int id, Wallpaper wallpaper) {
        switch (id) {
            case R.id.menu_setas:
                save(wallpaper, false, true);
                return true;
            case R.id.menu_download:
                // Only the plain download shows an interstitial first.
                Utils.showInterstitialIfNeed(activity, true);
                save(wallpaper, false, false);
                return true;
            case R.id.menu_share:
                save(wallpaper, true, false);
                return true;
            case R.id.menu_report:
                SlideLiveWallpaperPreviewActivity.report(this, wallpaper.getSrc());
                return true;
            default:
                return false;
        }
    }

    /**
     * Both flags are written on every call, so a choice never carries over from an earlier tap.
     * For a source ending in /walls/b.png, imageFileName is b.png.
     */
    private static void save(Wallpaper wallpaper, boolean share, boolean setAs) {
        SlidePreviewActivity.share = share;
        SlidePreviewActivity.setAs = setAs;
        String link = wallpaper.getSrc();
        imageFileName = link.substring(link.lastIndexOf('/') + 1);
        // Without storage permission it only asks for it, and nothing is saved on this tap.
        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
            DownloadedFilesFragment.requestForSpecificPermission(activity);
        } else if (link.startsWith("http")) {
            download(wallpaper);
        } else {
            // Any source that does not start with http is treated as a bundled asset.
            copyAssets(link, share);
        }
    }

    /**
     * Copies the asset named by the last segment of the source into the app folder under
     * imageFileName; share is true from the pager's share button, false from its download button.
     */
    public static void copyAssets(String asset, Boolean share) {
        // Overwrites the flag, so a direct caller also chooses here whether the file is shared.
        SlidePreviewActivity.share = share;
        try {
            appFolder().mkdirs();
            File f = new File(appFolder(), imageFileName);
            // Only the last segment names the asset, so for a source walls/b.png the asset b.png
            // is opened from the assets root.
            InputStream in = activity.getAssets().open(asset.substring(asset.lastIndexOf('/') + 1));
            OutputStream out = new FileOutputStream(f);
            MainActivity.copyFile(in, out);
            in.close();
            out.close();
            // Shows the toast only for a plain save; share and set-as give their own feedback.
            if (!share && !setAs) {
                Toast.makeText(activity, "Download finished", Toast.LENGTH_SHORT).show();
            }
            saved(f);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + asset, e);
        }
    }

    public static void download(Wallpaper wall) {
        // The start and finish toasts show only for a plain save, so save() must set share and
        // setAs before this call.
        new KDDownloadFile.Builder(activity).setUrl(wall.getSrc()).setDirectory(appFolder().getPath()).setDownloadMessage(!share && !setAs).setListener(new KDDownloadListener() {
            @Override
            public void onFinish(String path, String filename) {
                File to = new File(path, imageFileName);
                // The downloader names the file from the URL path without its query, while
                // imageFileName comes from the whole source, so the file is renamed to
                // imageFileName. For a source ending in a.jpg?w=1, the file a.jpg becomes
                // a.jpg?w=1. The result of the rename is not checked.
                new File(path, filename).renameTo(to);
                saved(to);
            }
        }).download();
    }

    /** The app folder on external storage that downloads and copies are saved in. */
    private static File appFolder() {
        // The external storage root plus the app_name string, shared by copies, downloads and
        // saved().
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    private static void saved(File f) {
        if (share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(Uri.fromFile(f), "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            activity.startActivity(Intent.createChooser(intent, "Share wallpaper..."));
        } else if (setAs) {
            // Cleared once used. share is not cleared here, but save() sets both flags on each
            // menu action.
            setAs = false;
            try {
                InputStream in = new FileInputStream(f);
                // setStream decodes the file and applies it as the system wallpaper.
                WallpaperManager.getInstance(activity).setStream(in);
                in.close();
                Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Log.e("tag", "Failed to set wallpaper: " + f, e);
            }
        }
    }
}
