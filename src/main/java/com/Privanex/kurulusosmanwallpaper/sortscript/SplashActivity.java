package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.NativeLoader;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.NativeLoaderListener;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

/**
 * Launcher: starts the native ad load and then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    public static Activity activity;
    public static NativeAdsManager mNativeAdsManager;
    public static boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // No layout is set. The splash only starts the ad load and then finishes.
        LoadNativeAds(activity, true);
    }

    /**
     * Starts the native ad load of the selected network; nativeLoaded turns true once the ads are
     * in. With openMain the splash then moves on to MainActivity, whose grids wait for the load.
     */
    public static void LoadNativeAds(final Activity activity, boolean openMain) {
        if (SettingsClass.facebooksAds) {
            // Requests 5 native ads.
            mNativeAdsManager = new NativeAdsManager(activity, SettingsClass.fbNative, 5);
            mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    nativeLoaded = true;
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            mNativeAdsManager.loadAds();
        } else {
            NativeLoader.load(activity, new NativeLoaderListener() {
                @Override
                public void onFinish() {
                    nativeLoaded = true;
                }

                @Override
                public void onFailed() {
                }
            });
        }
        // MainActivity opens at once, without waiting for the ads to load.
        if (openMain) {
            openMain(activity);
        }
    }

    private static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing means Back from MainActivity does not return to the splash.
        activity.finish();
    }
}
