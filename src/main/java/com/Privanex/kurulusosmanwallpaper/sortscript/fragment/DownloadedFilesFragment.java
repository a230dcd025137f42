/*
 * Shows the image files saved in the app's folder on external storage as a three-column grid, with
 * one native ad card above it. onCreateView starts either a Facebook native banner or an AdMob
 * unified native ad, chosen by SettingsClass.facebooksAds, and then calls loadMedia. loadMedia
 * makes sure the folder exists and, when write permission is held, calls displayfiles.
 * displayfiles lists the folder oldest first, keeps only image extensions and hands the resulting
 * WallpaperDownloadResult list to a new DownloadedWallpaperAdapter. The static permission helpers
 * and onRequestPermissionsResult share request code 101; a grant there reloads the grid only while
 * loadfiles is set.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.DownloadedWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.arrayAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.ConsentSDK;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperDownloadResult;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.reg;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadedFilesFragment extends Fragment {

    /**
     * Root view kept in a field because the ad callbacks run later and still need to find
     * nativeCard through it.
     */
    View view;
    int search;

    RecyclerView recyclerView;
    /**
     * Reused by every loadMedia call: it is cleared before each scan, and the same list is then
     * given to a new adapter.
     */
    ArrayList<WallpaperDownloadResult> arrayList = new ArrayList<>();

    CardView ooops;

    /**
     * The app folder under the external storage root, rebuilt on each loadMedia call.
     */
    File file;
    /**
     * When true, a granted result for request 101 reloads the grid once, and the flag is reset
     * before the reload.
     */
    boolean loadfiles = false;
    NestedScrollView mNestedScrollView;
    /**
     * Created only on the Facebook path and released in onDestroyView.
     */
    private NativeBannerAd mNativeBannerAd;
    KDNative nativeTemplate;


    public DownloadedFilesFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloaded_wallpaper, container, false);

        nativeTemplate = view.findViewById(R.id.my_template);
        // The card starts hidden, and each ad path shows it only after a load succeeds, so a
        // failed or pending ad leaves no empty card.
        view.findViewById(R.id.nativeCard).setVisibility(View.GONE);
        if (SettingsClass.facebooksAds) {
            // On the Facebook path the AdMob template is hidden, and the rendered banner view is
            // added to the card instead.
            nativeTemplate.setVisibility(View.GONE);
            mNativeBannerAd = new NativeBannerAd(getActivity(), SettingsClass.fbNative);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.parseColor("#1D1D1D"))
                            .setTitleTextColor(Color.WHITE)
                            .setDescriptionTextColor(Color.LTGRAY)
                            .setButtonColor(Color.WHITE)
                            .setButtonTextColor(Color.BLACK);
                    // render builds the banner view from the loaded ad with MainActivity.activity
                    // as its context, and the colors above style it.
                    View adView =
                            NativeBannerAdView.render(
                                    MainActivity.activity,
                                    mNativeBannerAd,
                                    NativeBannerAdView.Type.HEIGHT_120,
                                    viewAttributes);
                    view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                    CardView nativeAdContainer = view.findViewById(R.id.nativeCard);
                    nativeAdContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            };
            // Loading is asynchronous, and onError does nothing, so a failed load leaves the card
            // hidden.
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig()
                    .withAdListener(nativeAdListener)
                    .build());


        } else {
            // On the AdMob path one unified native ad is requested, using the request built by
            // ConsentSDK. A success fills the template and a failure keeps the card hidden.
            AdLoader adLoader = new AdLoader.Builder(MainActivity.activity, SettingsClass.admobNative)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                            nativeTemplate.setNativeAd(unifiedNativeAd);


                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            view.findViewById(R.id.nativeCard).setVisibility(View.GONE);
                        }
                    }).build();
            adLoader.loadAds(ConsentSDK.getAdRequest(MainActivity.activity), 1);
        }


        ooops = view.findViewById(R.id.ooops);
        mNestedScrollView = view.findViewById(R.id.mNestedScrollView);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Runs after recyclerView, ooops and mNestedScrollView are found, because displayfiles
        // writes to all three.
        loadMedia();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Only the Facebook banner is released here; the AdMob path keeps no ad object in this
        // fragment.
        super.onDestroyView();
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
    }

    public void loadMedia() {

        // The folder name is the app_name string resource, so it is the same path that
        // checkIfAlreadyhavePermission and onRequestPermissionsResult create.
        file = new File(Environment.getExternalStorageDirectory() +
                File.separator + getResources().getString(R.string.app_name) + File.separator);

        // The result of mkdirs is not checked. If the folder still does not exist, isDirectory
        // below is false, the list stays empty and no adapter is set.
        if (!file.exists())
            file.mkdirs();

        // Cleared before the scan, so repeated calls do not duplicate entries.
        arrayList.clear();
        if (file.isDirectory()) {
            // On API 23 and above, write permission is checked at runtime. Without it no files are
            // listed, no adapter is set and the empty or ooops views are not toggled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean granted = ContextCompat.checkSelfPermission(MainActivity.activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (granted)
                    displayfiles(file, arrayList, recyclerView, MainActivity.activity);
            } else
                displayfiles(file, arrayList, recyclerView, MainActivity.activity);
        }

    }

    /**
     * Returns null for a path that is not a directory; otherwise returns the listFiles result
     * sorted by last-modified time, oldest first. Arrays.sort on objects is stable, so equal times
     * keep their listFiles order.
     */
    public static File[] dirListByAscendingDate(File folder) {
        if (!folder.isDirectory()) {
            return null;
        }

        File[] files = folder.listFiles();
        // Arrays with zero or one entry, and a null listFiles result, are returned without
        // sorting.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File object1, File object2) {
                    // Long.compare is used instead of subtracting the timestamps, which could
                    // overflow an int result.
                    return Long.compare(object1.lastModified(), object2.lastModified());
                }
            });
        }
        return files;
    }

    void displayfiles(File folder, ArrayList<WallpaperDownloadResult> arrayList, RecyclerView recyclerView, Activity activity) {
        File[] files = dirListByAscendingDate(folder);

        // The id given to each entry is i, its index in the sorted array, and skipped entries
        // still count. For example, [folder, a.jpg, notes.txt, b.png] gives ids 1 and 3.
        for (int i = 0; i < files.length; i++) {

            if (files[i].isDirectory()) {
                continue;
            } else {

                // The pattern is anchored with $ and lists lowercase extensions only; an empty
                // result from reg.getBack is treated as no match and the file is skipped.
                String pattern = "((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)";
                String extension = reg.getBack(files[i].getAbsolutePath(), pattern);
                if (extension.isEmpty()) {
                    continue;
                } else {
                    arrayAdapter ra = new arrayAdapter(files[i].getAbsolutePath(), files[i].getName());

                    // The last argument marks the type: 1 for a .gif path and 0 for every other
                    // image.
                    if (ra.getFilePath().endsWith(".gif")) {
                        arrayList.add(new WallpaperDownloadResult(i, ra.getFileName(), ra.getFilePath(), 1));
                    } else {
                        arrayList.add(new WallpaperDownloadResult(i, ra.getFileName(), ra.getFilePath(), 0));
                    }
                }
            }
        }
        // Any exception thrown while toggling visibility is swallowed, and the adapter is still
        // set below.
        try {
            // With at least one image the scroll view is shown; an empty list shows the ooops card
            // instead.
            if (arrayList.size() >= 1) {
                ooops.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);
            } else {
                mNestedScrollView.setVisibility(View.GONE);
                ooops.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }

        // A new adapter tagged "Home" is built on each call and set on the field recyclerView, not
        // on the recyclerView parameter.
        DownloadedWallpaperAdapter adapter = new DownloadedWallpaperAdapter(MainActivity.activity, arrayList, "Home");
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Checks write permission only. When it is granted, the app folder is also created, and the
     * name comes from MainActivity.activity rather than the activity passed in.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStorageDirectory() +
                    File.separator + MainActivity.activity.getResources().getString(R.string.app_name));
            if (!file.exists())
                file.mkdirs();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for write and read permission together under code 101, the code handled in
     * onRequestPermissionsResult, after showing a short toast.
     */
    public static void requestForSpecificPermission(Activity activity) {
        Toast.makeText(MainActivity.activity, "Permission needed to manage songs", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An interrupted request delivers no results and changes nothing. Otherwise only
                // the first result is checked, and it corresponds to WRITE_EXTERNAL_STORAGE, the
                // first permission requested.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File file = new File(Environment.getExternalStorageDirectory() +
                            File.separator + MainActivity.activity.getResources().getString(R.string.app_name));
                    if (!file.exists())
                        file.mkdirs();
                    // The reload happens only when loadfiles was set, and the flag is cleared
                    // first so a later grant does not reload again.
                    if (loadfiles) {
                        loadfiles = false;
                        loadMedia();
                    }
                } else {
                    boolean showRationale;
                    // After a denial, a false rationale result means the system will no longer
                    // show the request, for example after "Don't ask again", so the settings
                    // dialog is offered. Below API 23 the value is forced to true and no dialog
                    // appears.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    else
                        showRationale = true;

                    if (!showRationale) {
                        // The dialog cannot be dismissed by back or an outside tap. Settings opens
                        // this app's details screen, and Cancel closes the dialog without doing
                        // anything.
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.activity)
                                .setTitle("Permissions Required")
                                .setMessage("You have forcefully denied some of the required permissions " +
                                        "for this action. Please open settings, go to permissions and allow them.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", MainActivity.activity.getPackageName(), null));
                                        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a
                                        // new task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .create();
                        alertDialog.show();
                    }
                }
                break;
            default:
                // Request codes other than 101 are passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
