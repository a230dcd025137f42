package com.Privanex.kurulusosmanwallpaper.sortscript;

/**
 * The ad network choice and the ad and support ids. Every id below is a PLACEHOLDER, not a real
 * account's: put the app's own ids here before a release.
 */
public class SettingsClass {

    /** true: Facebook Audience Network; false: AdMob. */
    public static boolean facebooksAds = false;

    /**
     * fbNative is read by SplashActivity when facebooksAds is true. The AdMob ids are read through
     * the ad helpers otherwise.
     */
    public static String fbBanner = "PLACEHOLDER_FB_BANNER_ID";
    public static String fbInterstitial = "PLACEHOLDER_FB_INTERSTITIAL_ID";
    public static String fbNative = "PLACEHOLDER_FB_NATIVE_ID";

    public static String admBanner = "PLACEHOLDER_ADMOB_BANNER_ID";
    public static String admobInterstitial = "PLACEHOLDER_ADMOB_INTERSTITIAL_ID";
    public static String admobNative = "PLACEHOLDER_ADMOB_NATIVE_ID";

    public static String supportEmail = "support@example.com";
}
