/*
 * Callback contract with one hook for a finished load and one for a failed load.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Utily;

public interface NativeLoaderListener {
    void onFinish();

    void onFailed();
}
