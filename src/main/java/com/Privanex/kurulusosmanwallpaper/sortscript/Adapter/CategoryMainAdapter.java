/*
 * Lists each WallpaperCategory as a plain title row, with no image and no ad rows, in a
 * RecyclerView. onCreateViewHolder always inflates item_category_layout, and onBindViewHolder sets
 * the title and a click listener. A tap calls Utils.showInterstitialIfNeed, then replaces
 * MainActivity's nav_host_fragment with a CategoryWallpaperFragment for that category.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperCategory;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryWallpaperFragment;

import java.util.ArrayList;

public class CategoryMainAdapter extends RecyclerView.Adapter<CategoryMainAdapter.ViewHolder> {
    /**
     * Last holder created, also returned from onCreateViewHolder.
     */
    ViewHolder currentViewHolder;
    View currentView;
    Context context;
    /**
     * Held by reference, not copied; row count and click targets read it by position.
     */
    ArrayList<WallpaperCategory> arrayList;

    public CategoryMainAdapter(Context context, ArrayList<WallpaperCategory> arrayList) {
        this.arrayList = arrayList;
        this.context = context;

    }


    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        currentView = LayoutInflater.from(this.context).inflate(R.layout.item_category_layout, viewGroup, false);
        // Every row uses the same layout, since there is only one view type.
        return currentViewHolder=new ViewHolder(this.currentView);
    }

    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.catTitle.setText(this.arrayList.get(position).getTitle());
        // The listener uses the position captured at this bind to look up the entry's id and
        // title.
        viewHolder.itemCat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(context,true);
                CategoryWallpaperFragment gridfragment = new CategoryWallpaperFragment();
                Bundle b = new Bundle();
                // The category id goes under key "search" and its title under key "title".
                b.putInt("search", CategoryMainAdapter.this.arrayList.get(position).getId());
                b.putString("title", CategoryMainAdapter.this.arrayList.get(position).getTitle());
                MainActivity.toolbar_title.setText(CategoryMainAdapter.this.arrayList.get(position).getTitle());
                gridfragment.setArguments(b);
                // The context must be a MainActivity or this cast throws; replace is committed
                // without addToBackStack, so no back-stack entry is recorded for this swap.
                FragmentTransaction fm = ((MainActivity) CategoryMainAdapter.this.context).getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.nav_host_fragment, gridfragment);
                fm.commit();
            }
        });
    }



    /**
     * One title row per entry; an empty list shows no rows.
     */
    public int getItemCount() {
        return this.arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catTitle;
        LinearLayout itemCat;

        public ViewHolder(View itemView) {
            super(itemView);
            // itemCat is a LinearLayout here, so item_category_layout must use that type for the
            // itemcat id.
            this.itemCat = itemView.findViewById(R.id.itemcat);
            this.catTitle = itemView.findViewById(R.id.categorytitle);
        }
    }


}
