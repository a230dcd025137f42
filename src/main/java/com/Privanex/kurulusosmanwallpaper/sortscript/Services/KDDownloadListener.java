package com.Privanex.kurulusosmanwallpaper.sortscript.Services;

/**
 * Called on the main thread once a KDDownloadFile download is saved as path/filename.
 */
public interface KDDownloadListener {
    /**
     * path is the builder's directory, and filename is the URL path's last segment.
     */
    void onFinish(String path, String filename);
}
