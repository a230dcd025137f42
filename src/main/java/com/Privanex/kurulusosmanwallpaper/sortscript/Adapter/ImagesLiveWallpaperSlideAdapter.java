/*
 * Shows animated live wallpapers as slide pages, each playing its source as a GIF, with a set-as
 * button. Tapping the image stores its source in WallpaperPreview's static field and opens that
 * screen, without an interstitial. The set-as button sets SlideLiveWallpaperPreviewActivity's
 * static fields (setAs true, share false, and the file name) and shows the interstitial check. If
 * storage permission is granted, it then downloads "http" sources and copies any other source as
 * an asset.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.LiveWallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SlideLiveWallpaperPreviewActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.DownloadedFilesFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.WallpaperPreview;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ImagesLiveWallpaperSlideAdapter extends RecyclerView.Adapter<ImagesLiveWallpaperSlideAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced by reference in updateList.
     */
    private List<LiveWallpaper> imagesList;
    private Activity context;
    String directory, fileplace, fulldescPerm;


    public ImagesLiveWallpaperSlideAdapter(Activity context) {
        this.context = context;
        imagesList = new ArrayList<>();

    }

    /**
     * Keeps the caller's list itself and redraws every page.
     */
    public void updateList(List<LiveWallpaper> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_gif_slide_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, setasbtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            setasbtn = itemView.findViewById(R.id.setasbtn);

        }

        /**
         * The set-as listener captures this bind-time position and reads imagesList again when
         * clicked.
         */
        public void onBind(final int position) {
            final LiveWallpaper image = imagesList.get(position);

            // asGif makes Glide decode the source as an animated GIF rather than a still image.
            Glide.with(context).asGif().load(image.getSrc())
                    .placeholder(R.drawable.loading)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Static handoff read by WallpaperPreview, so it is set before the activity
                    // starts.
                    WallpaperPreview.wallpaper = image.getSrc();
                    Intent intent = new Intent(SlideLiveWallpaperPreviewActivity.activity, WallpaperPreview.class);
                    context.startActivity(intent);
                }
            });
            setasbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setAs and share are set before any download or copy starts, so that work
                    // sees this request as set-as and not share.
                    SlideLiveWallpaperPreviewActivity.setAs = true;
                    Utils.showInterstitialIfNeed(context, true);
                    SlideLiveWallpaperPreviewActivity.share = false;

                    String url = imagesList.get(position).getSrc();
                    // The file name is the text after the last '/', so "live/w.gif" gives "w.gif".
                    SlideLiveWallpaperPreviewActivity.imageFileName = url.substring(url.lastIndexOf('/') + 1);

                    // On API 23 and up, a missing permission only triggers the request, and this
                    // click saves nothing.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlideLiveWallpaperPreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlideLiveWallpaperPreviewActivity.activity);
                        } else {
                            if (url.startsWith("http")) {
                                SlideLiveWallpaperPreviewActivity.download(imagesList.get(position));
                            } else {
                                // Asset sources are copied with true as the second argument, on
                                // both API branches.
                                SlideLiveWallpaperPreviewActivity.copyAssets(url, true);
                            }
                        }
                    } else {
                        if (url.startsWith("http")) {
                            SlideLiveWallpaperPreviewActivity.download(imagesList.get(position));
                        } else {
                            SlideLiveWallpaperPreviewActivity.copyAssets(url, true);
                        }
                    }
                }
            });

        }
    }

}
