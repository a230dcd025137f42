package com.Privanex.kurulusosmanwallpaper.sortscript.Services;

import com.Privanex.kurulusosmanwallpaper.sortscript.SlideLiveWallpaperPreviewActivity;

import java.io.File;

/**
 * The live wallpaper that SlideLiveWallpaperPreviewActivity.setWall() picks: plays the GIF saved at
 * SlideLiveWallpaperPreviewActivity.filepath.
 */
public class AleaService extends GifWallpaperService {

    @Override
    protected File gifFile() {
        // A null path gives no file. The engine then has no decoder and draws nothing. The path is
        // read again each time the wallpaper becomes visible.
        return SlideLiveWallpaperPreviewActivity.filepath == null ? null : new File(SlideLiveWallpaperPreviewActivity.filepath);
    }
}
