/*
 * Shows each search result as a centre-cropped thumbnail in a grid cell. On a tap it hands the
 * whole SearchFragment.wallpapersForSlide list to SlidePreviewActivity through that activity's
 * static wallpapers field, then starts it from MainActivity.activity. itemsList only decides what
 * is drawn, while the pager position is looked up in the slide list, so a tapped item must also be
 * in that list.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SlidePreviewActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.SearchFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Search results grid; a tap opens SlidePreviewActivity on SearchFragment.wallpapersForSlide.
 */
public class SearchWallpaperAdapter extends RecyclerView.Adapter<SearchWallpaperAdapter.ViewHolder> {

    Context context;
    /**
     * Items are cast to Wallpaper when bound, so every entry must be a Wallpaper.
     */
    ArrayList<Object> itemsList;

    public SearchWallpaperAdapter(Context context, ArrayList<Object> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
        // Glide first shows the loading drawable, then a thumbnail at 30% of the size, then the
        // image decoded at 260 by 460 pixels. ALL caches both the source and the resized result on
        // disk.
        Glide.with(context)
                .load(wallpaper.getSrc())
                .thumbnail(0.3f)
                .placeholder(R.drawable.loading)
                .centerCrop()
                .override(260, 460)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.wallpaperimage);
        holder.wallpaperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(context, true);
                Intent preView = new Intent(context, SlidePreviewActivity.class);
                // indexOf compares with equals, which Wallpaper does not override, so the tapped
                // object itself must sit in wallpapersForSlide. A separate object with the same
                // data gives -1.
                preView.putExtra("index", SearchFragment.wallpapersForSlide.indexOf(wallpaper));
                // Set before the activity starts because SlidePreviewActivity reads this static
                // list in onCreate.
                SlidePreviewActivity.wallpapers = SearchFragment.wallpapersForSlide;
                // Started from MainActivity.activity with request code 1, so the result comes back
                // to the main activity rather than to the adapter's context.
                MainActivity.activity.startActivityForResult(preView, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }
    }
}
