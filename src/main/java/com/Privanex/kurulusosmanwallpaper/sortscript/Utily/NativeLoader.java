/*
 * Requests one AdMob unified native ad, using the unit id in SettingsClass and the request built
 * by ConsentSDK, and keeps the loaded ad in a static field that every caller shares. The listener
 * gets onFinish after the ad is stored, or onFailed when loading fails. isLoaded and
 * getUnifiedNativeAd only read that field, so callers should wait for onFinish before they read
 * it.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Utily;

import android.content.Context;

import com.Privanex.kurulusosmanwallpaper.sortscript.ConsentSDK;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads the one AdMob native ad that the grids' native rows show.
 */
public class NativeLoader {

    /**
     * Null until a load succeeds. Each later successful load replaces the ad held here.
     */
    private static UnifiedNativeAd unifiedNativeAd;

    public static void load(Context context, final NativeLoaderListener listener) {
        AdLoader adLoader = new AdLoader.Builder(context, SettingsClass.admobNative)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        unifiedNativeAd = ad;
                        listener.onFinish();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onFailed();
                    }
                })
                .build();
        adLoader.loadAd(ConsentSDK.getAdRequest(context));
    }

    public static boolean isLoaded() {
        return unifiedNativeAd != null;
    }

    public static UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }
}
