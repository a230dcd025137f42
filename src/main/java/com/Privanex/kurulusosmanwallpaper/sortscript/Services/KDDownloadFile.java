/*
 * Configures a download through a builder, then copies the URL's content to a file on a background
 * thread. The file name is the last segment of the URL's path, so a URL whose path is /img/a.jpg
 * is saved as a.jpg in the chosen directory. On success the listener gets the directory and file
 * name on the activity's UI thread. On an IOException the listener is not called, and a failure
 * toast is shown instead.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Services;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL into a directory off the main thread, saving it under the last segment of the
 * URL's path, and reports the saved file to the listener on the main thread.
 */
public class KDDownloadFile {

    public static class Builder {
        private final Activity activity;
        private String url;
        private String directory;
        /**
         * Controls only the start and finish toasts; the failure toast shows either way.
         */
        private boolean downloadMessage;
        private KDDownloadListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setDownloadMessage(boolean downloadMessage) {
            this.downloadMessage = downloadMessage;
            return this;
        }

        public Builder setListener(KDDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Call this on the main thread, since the start toast is shown before the worker thread
         * starts. url, directory and listener must all be set first.
         */
        public void download() {
            message("Starting download...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL source = new URL(url);
                        // getPath leaves out any query string, so a query never becomes part of
                        // the file name.
                        final String filename = new File(source.getPath()).getName();
                        File folder = new File(directory);
                        // The result is ignored: an existing folder is fine, and a folder that
                        // cannot be made makes the file open below fail.
                        folder.mkdirs();
                        InputStream in = source.openStream();
                        OutputStream out = new FileOutputStream(new File(folder, filename));
                        MainActivity.copyFile(in, out);
                        in.close();
                        out.close();
                        // Runs the finish toast and the listener on the UI thread, after both
                        // streams are closed.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                message("Download finished");
                                listener.onFinish(directory, filename);
                            }
                        });
                    } catch (IOException e) {
                        Log.e("KDDownloadFile", "Failed to download " + url, e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }

        private void message(String text) {
            if (downloadMessage) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
