package com.Privanex.kurulusosmanwallpaper.sortscript.Modules;

/**
 * An animated (GIF) wallpaper row; the no-argument constructor makes an ad placeholder (type 1).
 */
public class LiveWallpaper extends Wallpaper {

    public LiveWallpaper() {
        super();
    }

    public LiveWallpaper(int id, String title, String src) {
        // Starts with favorite 0, and type stays 0, so this is a real row, not an ad slot.
        super(id, title, src, 0);
    }
}
