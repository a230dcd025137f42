/*
 * Runs a wallpaper engine that reads a GIF file fully into memory and draws its frames on the
 * wallpaper surface. Each time the wallpaper becomes visible, the engine reopens the file from
 * gifFile() and starts a loop on the main thread: run draws one frame and reposts itself after
 * that frame's delay. Hiding the wallpaper, losing the surface or destroying the engine removes
 * the pending post, which stops the loop.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Live wallpaper that plays the GIF in WALLPAPER_FILE on its surface, frame after frame, while
 * visible.
 */
public class GifWallpaperService extends WallpaperService {

    /**
     * Static, so it is shared with whatever code sets it. gifFile() returns it unless a subclass
     * overrides that method.
     */
    public static File WALLPAPER_FILE;

    /** The GIF this service plays. */
    protected File gifFile() {
        return WALLPAPER_FILE;
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    class GifEngine extends Engine implements Runnable {
        /**
         * Bound to the main looper, so every frame is drawn on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SurfaceHolder holder;
        private GifDecoder decoder;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop before the holder is dropped; run also returns at once when holder is
            // null.
            handler.removeCallbacks(this);
            this.holder = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Removing pending posts first keeps two loops from running at once if visibility
            // turns on twice.
            handler.removeCallbacks(this);
            if (visible) {
                // Reopening on each show restarts the animation at its first frame. A null or
                // unreadable file leaves decoder null, and nothing is drawn.
                decoder = open(gifFile());
                run();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(this);
        }

        /** Draws the next frame, then waits that frame's delay. */
        @Override
        public void run() {
            if (decoder == null || holder == null) {
                return;
            }
            // advance moves to the next frame and wraps after the last one. A new decoder starts
            // before frame 0, so the first call shows frame 0.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null && frame != null) {
                // Stretches the frame to the full canvas size without keeping its aspect ratio.
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            // Waits at least 20 ms, so a frame delay of 0 ms, for example, becomes 20 ms.
            handler.postDelayed(this, Math.max(decoder.getNextDelay(), 20));
        }

        private GifDecoder open(File file) {
            if (file == null) {
                return null;
            }
            try {
                InputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                MainActivity.copyFile(in, out);
                in.close();
                ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
                // Frame bitmaps come from a 4 MiB pool of reusable bitmaps.
                return new StandardGifDecoder(new GifBitmapProvider(new LruBitmapPool(4 * 1024 * 1024)),
                        new GifHeaderParser().setData(buffer).parseHeader(), buffer);
            } catch (IOException e) {
                Log.e("GifWallpaperService", "Cannot read " + file, e);
                return null;
            }
        }
    }
}
