/*
 * Shows the wallpaper named by the static field, which the caller must set before starting the
 * activity, in an ImageView that fills the screen, with a loading image until Glide delivers it.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Full-screen view of one wallpaper: an asset, a file or an http source.
 */
public class WallpaperPreview extends AppCompatActivity {

    public static String wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);
        Glide.with(this).load(wallpaper).placeholder(R.drawable.loading).into(image);
    }
}
