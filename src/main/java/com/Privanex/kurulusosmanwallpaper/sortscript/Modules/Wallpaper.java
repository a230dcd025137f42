/*
 * Holds one wallpaper's id, title, image source and favorite flag; type 1 marks an ad slot, 0 a
 * real item.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Modules;

/**
 * A still wallpaper row; the no-argument constructor makes an ad placeholder (type 1).
 */
public class Wallpaper {
    private int id;
    private String title;
    private String src;
    private int favorite;
    /**
     * Stays 0 unless the no-argument constructor sets it.
     */
    private int type;

    public Wallpaper() {
        type = 1;
    }

    /**
     * A source-only item: id and favorite are 0, title is null and type is 0.
     */
    public Wallpaper(String src) {
        this.src = src;
    }

    public Wallpaper(int id, String title, String src, int favorite) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored flag: 1 for a favorite and 0 otherwise, matching DBHelper's favorite = 1
     * query.
     */
    public int isFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; DBHelper.updateWallpaperFavorite is what stores the flag.
     */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
