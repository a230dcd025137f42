/*
 * Shows a horizontal pager of live wallpapers taken from the static wallpapers list, starting at
 * the index passed in the launching intent, and offers a popup menu to set, save, share or report
 * the current one. Each menu action first records its goal in the static share and setAs flags and
 * in imageFileName, then either fetches an http source through KDDownloadFile or copies a bundled
 * asset into an app-named folder on external storage. The completion step of either path reads
 * those same flags to decide whether to open the share chooser, point GifWallpaperService at the
 * file and open the live-wallpaper picker, or simply finish. Because the static helpers read these
 * fields later, the fields must be set before download or copyAssets runs, and activity must hold
 * the running instance.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.ImagesLiveWallpaperSlideAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.LiveWallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.AleaService;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.GifWallpaperService;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.KDDownloadFile;
import com.Privanex.kurulusosmanwallpaper.sortscript.Services.KDDownloadListener;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.DownloadedFilesFragment;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class SlideLiveWallpaperPreviewActivity extends AppCompatActivity {

    /**
     * Folder named after the app_name string in external storage's root; share and the download
     * callback resolve files against it, so onCreate sets it before any menu action can run.
     */
    public static File pathfile;

    /**
     * Path of the GIF written by SetLiveWall; assigned only in its onPostExecute.
     */
    public static String filepath;
    ImageView closebtn;
    ImageView menubtn;
    TextView imageTitle;
    /**
     * Most recently created instance; the static helpers use it for resources, toasts, permission
     * checks and starting activities.
     */
    public static Activity activity;
    public static LinearLayout linearlayout;
    public static LinearLayout shareProg;
    /**
     * Filled by the caller before launch; the adapter and every title lookup index into it with
     * the pager's current position, and being static it outlives this activity.
     */
    public static ArrayList<LiveWallpaper> wallpapers = new ArrayList<>();
    private ImagesLiveWallpaperSlideAdapter imagesListSlideAdapter;
    /**
     * Set by the menu before copyAssets or download: true only for Share. Setting the wallpaper
     * uses setAs true and share false, and a plain download leaves both false.
     */
    public static boolean share=false;
    public static boolean setAs=false;
    /**
     * Last path segment of the chosen source, e.g. "a/b/wall.gif" gives "wall.gif"; used as the
     * name of the saved file.
     */
    public static String imageFileName;
    protected int res;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_live_wallpaper_preview);
        activity = this;
        Utils.initialInterstitial(activity);
        Utils.fbInterstitialCall(activity);
        // Same folder that copyAssets and download build from the storage root, so files saved
        // there can be found again through this field.
        pathfile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

        linearlayout = findViewById(R.id.unitAd);
        Utils.adBannerCall(activity,linearlayout);

        RecyclerViewPager mRecyclerView = findViewById(R.id.list);

        closebtn = findViewById(R.id.closeiv);
        menubtn = findViewById(R.id.menuiv);

        imageTitle = findViewById(R.id.imagenametv);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(SlideLiveWallpaperPreviewActivity.this, menubtn);
                popup.inflate(R.menu.popupmenu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menu_setas: {
                                share = false;
                                setAs = true;
                                // The pager's current position picks the wallpaper, so the action
                                // applies to the page on screen.
                                String link = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                imageFileName = link.substring(link.lastIndexOf('/') + 1);
                                // From API 23 storage access is a runtime permission; when it is
                                // missing this branch only requests it and neither copies nor
                                // downloads anything.
                                if (Build.VERSION.SDK_INT > 22) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        // A source starting with "http" is fetched over the
                                        // network; any other value is treated as an asset path
                                        // whose last segment is opened from the APK's assets.
                                        if (link.startsWith("http")) {
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        }else{
                                            // Passing true makes copyAssets open the
                                            // live-wallpaper picker once the asset is written.
                                            copyAssets(link, true);
                                        }
                                    }
                                } else {
                                    if (link.startsWith("http")) {
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    }else{
                                        copyAssets(link, true);
                                    }
                                }
                            }
                            return true;

                            case R.id.menu_download:
                                share = false;
                                setAs = false;
                                // Only the plain download path shows an interstitial.
                                Utils.showInterstitialIfNeed(activity, true);
                                String link = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                imageFileName = link.substring(link.lastIndexOf('/') + 1);
                                if (Build.VERSION.SDK_INT > 22) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        if (link.startsWith("http")) {
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        }else{
                                            // false: the asset is only saved; share is false too,
                                            // so no chooser follows.
                                            copyAssets(link, false);
                                        }
                                    }
                                } else {
                                    if (link.startsWith("http")) {
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    }else{
                                        copyAssets(link, false);
                                    }
                                }
                                return true;

                            case R.id.menu_share: {
                                share = true;
                                setAs = false;
                                String link2 = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                imageFileName = link2.substring(link2.lastIndexOf('/') + 1);
                                if (Build.VERSION.SDK_INT > 22) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        if (link2.startsWith("http")) {
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        }else{
                                            // share was set to true above, so copyAssets opens the
                                            // share chooser after writing the file.
                                            copyAssets(link2, false);
                                        }
                                    }
                                } else {
                                    if (link2.startsWith("http")) {
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    }else{
                                        copyAssets(link2, false);
                                    }
                                }
                            }
                            return true;

                            case R.id.menu_report:

                                // Reports the source string of the wallpaper on screen.
                                report(activity, wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc());

                                return true;

                            default:
                                return false;
                        }
                    }

                });
                popup.show();

            }

        });

        imagesListSlideAdapter = new ImagesLiveWallpaperSlideAdapter(this);
        // The adapter receives the same static list that the menu and title lookups use.
        imagesListSlideAdapter.updateList(wallpapers);

        shareProg = findViewById(R.id.shareProg);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(imagesListSlideAdapter);
        // Defaults to the first page when the intent carries no index.
        int index=getIntent().getIntExtra("index",0);

        mRecyclerView.scrollToPosition(index);
        // Any exception, such as an empty list or an index past its end, is ignored and the title
        // stays as the layout set it.
        try {
            imageTitle.setText(wallpapers.get(index).getTitle());
        }catch (Exception ex){}

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, idle included, so the title follows the page
                // the pager settles on.
                imageTitle.setText(wallpapers.get(mRecyclerView.getCurrentPosition()).getTitle());
            }
        });

    }

    /**
     * Opens the mail chooser on a report to SettingsClass.supportEmail naming the wallpaper's source;
     * the still preview reports through it too.
     */
    public static void report(Activity activity, String src) {
        // The subject reads "<app name>: <subject text>", and the body places the reported source
        // on its own line between the two body strings.
        final String emailSubject = activity.getResources().getString(R.string.app_name) + ": " + activity.getResources().getString(R.string.email_subject);
        final String emailBody=activity.getResources().getString(R.string.email_body_1) + activity.getResources().getString(R.string.enter_links) + src + "\n" + activity.getResources().getString(R.string.email_body_2);
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", SettingsClass.supportEmail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.email_client)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean checkSystemWritePermission() {
        // On API 23 and later this returns whether the app may change system settings and, if not,
        // opens the screen that grants it; below API 23 it returns false without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean retVal = Settings.System.canWrite(this);

            if (retVal) {
                return true;
            } else {
                openAndroidPermissionsMenu();

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the system write-settings screen for this package; does nothing below API 23.
     */
    private void openAndroidPermissionsMenu()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
        }
    }

    public static void copyAssets(String asset, Boolean set) {

        // Only the last path segment is used, so "folder/wall.gif" opens the asset "wall.gif".
        final String assetName = asset.substring(asset.lastIndexOf('/') + 1);

        // The permission is checked again because this method is public and static; without it the
        // method only requests the permission and returns.
        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
            DownloadedFilesFragment.requestForSpecificPermission(activity);
        } else {
            if (!share) {
                // The start and finish toasts are skipped when the copy is for sharing.
                Toast.makeText(activity, "Starting download...", Toast.LENGTH_SHORT).show();
            }
            MainActivity.progressLoader.show();
            AssetManager assetManager = activity.getAssets();

            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(assetName);
                // Same folder as pathfile, created on first use so the FileOutputStream can open.
                String destPath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
                File destFolder = new File(destPath);
                if (!destFolder.exists()) {
                    destFolder.mkdirs();
                }
                // The file is named by imageFileName rather than assetName; the menu derives both
                // from the same link, so they match there.
                File f = new File(destFolder, imageFileName);
                out = new FileOutputStream(f);


                MainActivity.copyFile(in, out);
                in.close();
                in = null;

                // Each stream is nulled after a normal close so the finally block does not close
                // it a second time.
                out.flush();
                out.close();
                out = null;
                // Posts to this thread's looper; after 3000 ms the finish toast shows and the
                // loader is dismissed, while the set and share steps below start right away.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!share) {
                            Toast.makeText(activity, "Download finished", Toast.LENGTH_SHORT).show();
                        }
                        MainActivity.progressLoader.dismiss();
                    }
                }, 3000);
                // Points GifWallpaperService at the copied file, clears the current wallpaper,
                // then opens the system picker preselected on that service.
                if (set) {
                    GifWallpaperService.WALLPAPER_FILE = f;
                    try {
                        WallpaperManager.getInstance(activity).clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, activity.getPackageName() + ".Services.GifWallpaperService"));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Your phone not support live wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }
                // Shares by file name, resolved against pathfile.
                if (share) {
                    share(imageFileName);
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + assetName, e);
                MainActivity.progressLoader.dismiss();
            } finally {
                try {
                    // Closes whatever is still open after an exception.
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void download(LiveWallpaper wall) {

        // Same folder as pathfile and copyAssets use.
        final String fileDirectory = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
        // The downloader's own message is wanted only for a plain download, i.e. when neither
        // share nor setAs is set.
        KDDownloadFile.Builder builder = new KDDownloadFile.Builder(activity).setUrl(wall.getSrc()).setDirectory(fileDirectory).setDownloadMessage(!share && !setAs).setListener(new KDDownloadListener() {
            @Override
            public void onFinish(String path, String filename) {
                // Renames the file KDDownloadFile saved under pathfile to imageFileName in the
                // directory the callback reports, so the later share or wallpaper steps find it by
                // that name.
                File from = new File(pathfile, filename);
                File to = new File(path, imageFileName);
                from.renameTo(to);

                // Sharing takes precedence; the wallpaper branch runs only when share is false and
                // setAs is true.
                if (share) {
                    share(imageFileName);
                } else {
                    if (setAs) {
                        // Same steps as the set branch of copyAssets, using the renamed file.
                        GifWallpaperService.WALLPAPER_FILE = to;
                        try {
                            WallpaperManager.getInstance(activity).clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, activity.getPackageName() + ".Services.GifWallpaperService"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Your phone not support live wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        builder.download();
    }

    public static void share(String filename) {
        // The data Uri given here is replaced by setDataAndType below.
        Intent share = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("" + new File(pathfile, filename)));
        File uriPath = new File(pathfile, filename);
        share.setDataAndType(Uri.fromFile(uriPath), "image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(uriPath));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        activity.startActivity(Intent.createChooser(share, "Share wallpaper..."));
    }

    /**
     * Opens the live-wallpaper picker preselected on AleaService; called from SetLiveWall once its
     * file is written.
     */
    public void setWall() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, AleaService.class));
        startActivity(intent);
    }

    /**
     * Background task that downloads the URL in strings[0] into Downloads as "temp" plus the
     * current milliseconds with a .gif suffix, then records its path and calls setWall.
     */
    public class SetLiveWall extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(String... strings) {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temp" + System.currentTimeMillis() + ".gif");
            URL url;
            try {
                url = new URL(strings[0]);
                InputStream inputStream = url.openStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                // The whole body is read byte by byte into memory and written to the file in one
                // call once the stream ends.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int i;
                while ((i = bufferedInputStream.read()) != -1) {
                    byteArrayOutputStream.write(i);
                }
                bufferedInputStream.close();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(byteArrayOutputStream.toByteArray());
                fos.close();
                return f;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file == null) {
                return;
            }

            // filepath is set before setWall opens the picker.
            filepath = file.getPath();
            setWall();
        }
    }
}
