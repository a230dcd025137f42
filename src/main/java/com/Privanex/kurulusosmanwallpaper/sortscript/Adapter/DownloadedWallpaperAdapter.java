/*
 * Shows downloaded wallpapers as tiles with preview, delete and share actions. Each
 * WallpaperDownloadResult's getWallpaper() value is used as a local file path. Tapping a tile
 * passes the path to WallpaperPreview through a static field. Delete asks for confirmation,
 * removes the file, then removes the row. Share sends a file Uri through the system chooser.
 * Entries of type 0 hide the gif badge.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperDownloadResult;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.WallpaperPreview;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedWallpaperAdapter extends RecyclerView.Adapter<DownloadedWallpaperAdapter.ViewHolder> {


    Context context;
    File pathfile;
    File outputfile;
    String type;
    ArrayList<WallpaperDownloadResult> arrayList;
    public String ringtonename;
    List<Integer> colors = new ArrayList<>();
    List<Integer> co = new ArrayList<>();
    ViewHolder viewHolder1;
    View view1;


    /**
     * Keeps the caller's list itself and the type string. Failures while building the folder path
     * are printed.
     */
    public DownloadedWallpaperAdapter(Context context, ArrayList<WallpaperDownloadResult> arrayList, String type) {
        try {
            this.arrayList = arrayList;
            this.context = context;
            this.type = type;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole list and triggers a full refresh.
     */
    public void setData(ArrayList<WallpaperDownloadResult> dataModel) {
        arrayList = dataModel;


        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        try {
            view1 = LayoutInflater.from(context).inflate(R.layout.single_image_download, viewGroup, false);
            viewHolder1 = new DownloadedWallpaperAdapter.ViewHolder(view1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder1;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the entry's type as the view type keeps holders apart by type. This matters
        // because the gif badge is only ever set to GONE for type 0 and never made visible again,
        // so a holder whose badge was hidden is never reused for an entry of another type.
        return arrayList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        try {

            // Wraps the path string in a Wallpaper, so getSrc() serves both as the Glide source
            // and as the file path.
            final Wallpaper wallpaper = new Wallpaper(arrayList.get(position).getWallpaper());
            if (arrayList.get(position).getType() == 0) {
                viewHolder.gif.setVisibility(View.GONE);
            }
            // Uses the same thumbnail, placeholder, 260x460 crop and disk caching as the category
            // grid.
            Glide.with(context).load(wallpaper.getSrc()).thumbnail(0.3f).placeholder(R.drawable.loading).centerCrop().override(260, 460).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.wallpaperimage);
            viewHolder.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showInterstitialIfNeed(context, true);
                    // The static field must be set before the activity starts, because the Intent
                    // carries no extra.
                    WallpaperPreview.wallpaper = wallpaper.getSrc();
                    context.startActivity(new Intent(MainActivity.activity, WallpaperPreview.class));


                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.text_dialog, null);
                    TextView message = dialogView.findViewById(R.id.messageDelete);
                    message.setText("Do you want to remove it from download wallpapers");


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Remove from download wallpapers");
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // position is the value captured at bind time, so it stays correct
                            // only as long as rows are rebound after each removal.
                            File file = new File(arrayList.get(position).getWallpaper());
                            // The row is removed only when the file exists and is deleted.
                            if (file.exists() && file.delete()) {
                                // The item is removed from the list first so the notifications
                                // match the new size. The range change then rebinds rows from this
                                // index onward, so their listeners capture their new positions.
                                // For example, deleting index 2 of 6 moves the old index 3 to 2.
                                arrayList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, arrayList.size());
                            }


                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
            viewHolder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // setDataAndType below replaces the data Uri given here, and EXTRA_STREAM
                    // carries the same file Uri to the receiving app.
                    Intent share = new Intent(Intent.ACTION_SEND, Uri.parse(wallpaper.getSrc()));
                    File file = new File(wallpaper.getSrc());
                    share.setDataAndType(Uri.fromFile(file), "image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    // Installs a fresh default VM policy, which drops any file-Uri-exposure check,
                    // so passing a file Uri in the intent is not rejected on newer Android
                    // versions.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    MainActivity.activity.startActivity(Intent.createChooser(share, "Share wallpaper..."));
                }
            });

        } catch (Exception e) {
            // Any bind failure is printed, leaving the row partly bound.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Holds the tile image, the delete and share icons, and the gif badge.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView wallpaperimage;
        ImageView delete;
        ImageView share;
        ImageView gif;

        public ViewHolder(View itemView) {
            super(itemView);

            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
            delete = itemView.findViewById(R.id.wallpaperDelete);
            share = itemView.findViewById(R.id.wallpaperShare);
            gif = itemView.findViewById(R.id.typeGif);

        }
    }


}
