package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob requests. No consent form is part of the app, so every request is the plain one.
 */
public class ConsentSDK {

    /**
     * The context is not read. Each call builds a new request.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
