/*
 * Shows wallpapers as full-size slide pages, each with share, download and favorite buttons.
 * Tapping the image stores its source in WallpaperPreview's static field and opens that screen.
 * Share and download both store the file name and a share flag in SlidePreviewActivity's static
 * fields. Then, if storage permission is granted, they download sources that start with "http" and
 * copy the others as assets. The favorite button writes the new flag through
 * MainActivity.mDBHelper, updates the Wallpaper object and swaps the icon.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SlidePreviewActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.DownloadedFilesFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.WallpaperPreview;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ImagesListSlideAdapter extends RecyclerView.Adapter<ImagesListSlideAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced by reference in updateList.
     */
    private List<Wallpaper> imagesList;
    private Activity context;
    String directory, fileplace, fulldescPerm;


    public ImagesListSlideAdapter(Activity context) {
        this.context = context;
        imagesList = new ArrayList<>();

    }

    /**
     * Keeps the caller's list itself and redraws every page.
     */
    public void updateList(List<Wallpaper> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_slide_adapter, parent, false);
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
        ImageView imageView, share, download, favbtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            share = itemView.findViewById(R.id.share);
            favbtn = itemView.findViewById(R.id.favbtn);
            download = itemView.findViewById(R.id.download);

        }

        /**
         * The click listeners capture this bind-time position and read imagesList again when
         * clicked.
         */
        public void onBind(final int position) {
            final Wallpaper image = imagesList.get(position);

            Glide.with(context).load(image.getSrc())
                    .placeholder(R.drawable.loading)

                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            // Only a value of 1 shows the filled heart; any other value shows the empty icon.
            if (imagesList.get(position).isFavorite() == 1) {
                favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
            } else {
                try {

                    favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));
                }catch (Exception e){}
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview source is a static field, so it is set before the activity is
                    // started.
                    Utils.showInterstitialIfNeed(context, true);
                    WallpaperPreview.wallpaper = image.getSrc();
                    Intent intent = new Intent(SlidePreviewActivity.activity, WallpaperPreview.class);
                    context.startActivity(intent);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this request as a share; the download button sets the same flag to
                    // false.
                    SlidePreviewActivity.share = true;

                    String url = imagesList.get(position).getSrc();
                    // The file name is the text after the last '/', so "wall/b.jpg" gives "b.jpg".
                    // With no slash, lastIndexOf returns -1 and the whole string is used.
                    SlidePreviewActivity.imageFileName = url.substring(url.lastIndexOf('/') + 1);

                    // On API 23 and up, storage permission is checked at runtime. Without it, this
                    // click only asks for the permission and saves nothing, so the user must tap
                    // again.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                        } else

                {
                    // The "http" prefix covers https too. Any other source is treated as an asset
                    // path and copied with true as the second argument.
                    if (url.startsWith("http")) {
                        SlidePreviewActivity.download(imagesList.get(position));
                    } else {
                        SlidePreviewActivity.copyAssets(url, true);
                    }
                }

            }

            else

            {
                // Below API 23 the permission is granted at install time, so the file is fetched
                // directly.
                if (url.startsWith("http")) {
                    SlidePreviewActivity.download(imagesList.get(position));
                } else {
                    SlidePreviewActivity.copyAssets(url, true);
                }
            }


        }


    });
            download.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike share, download shows the interstitial check first.
            Utils.showInterstitialIfNeed(context, true);
            SlidePreviewActivity.share = false;
            String url = imagesList.get(position).getSrc();
            SlidePreviewActivity.imageFileName = url.substring(url.lastIndexOf('/') + 1);
            if (Build.VERSION.SDK_INT > 22) {
                if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                    DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                } else {
                    if (url.startsWith("http")) {
                        SlidePreviewActivity.download(imagesList.get(position));
                    } else {
                        // Same asset copy as share, but with false as the second argument.
                        SlidePreviewActivity.copyAssets(url, false);
                    }
                }
            } else {
                if (url.startsWith("http")) {
                    SlidePreviewActivity.download(imagesList.get(position));
                } else {
                    SlidePreviewActivity.copyAssets(url, false);
                }
            }
        }
    });
            favbtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Writes the opposite flag to the database first, then updates the in-memory Wallpaper
            // so the next bind shows the same icon. Then it swaps the icon and shows a toast.
            if (imagesList.get(position).isFavorite() == 1) {
                MainActivity.mDBHelper.updateWallpaperFavorite(0, imagesList.get(position).getId());
                imagesList.get(position).setFavorite(0);
                favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));
                Toast.makeText(context, "Remove from favorites", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    MainActivity.mDBHelper.updateWallpaperFavorite(1, imagesList.get(position).getId());
                    imagesList.get(position).setFavorite(1);
                    favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
                    Toast.makeText(context, "Added to favorites", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        }
    });

}
    }

}
