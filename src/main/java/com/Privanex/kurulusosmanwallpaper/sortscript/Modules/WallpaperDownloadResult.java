package com.Privanex.kurulusosmanwallpaper.sortscript.Modules;

/**
 * A file in the app folder; type 1 marks a GIF, 0 any other image.
 */
public class WallpaperDownloadResult {
    private int id;
    private String name;
    private String path;
    private int type;

    public WallpaperDownloadResult(int id, String name, String path, int type) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    /**
     * Returns the file path. id and name are stored but have no getters.
     */
    public String getWallpaper() {
        return path;
    }

    public int getType() {
        return type;
    }
}
