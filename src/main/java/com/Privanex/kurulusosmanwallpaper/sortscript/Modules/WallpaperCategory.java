/*
 * Holds a category's id, title and cover image source, with type 1 marking an ad slot instead of a
 * category.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Modules;

/**
 * A category row; the no-argument constructor makes an ad placeholder (type 1).
 */
public class WallpaperCategory {
    private int id;
    private String title;
    private String image;
    private int type;

    public WallpaperCategory() {
        type = 1;
    }

    /**
     * The data constructor leaves type at 0, the value for a real category.
     */
    public WallpaperCategory(int id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
