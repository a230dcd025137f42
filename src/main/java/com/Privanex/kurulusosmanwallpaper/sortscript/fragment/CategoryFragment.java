/*
 * Shows the wallpaper categories from the database in a vertical list, with empty
 * WallpaperCategory entries inserted among them as native ad slots. With Facebook ads on, the
 * adapter receives the NativeAdsManager kept in SplashActivity. Otherwise, if SplashActivity has
 * not loaded native ads yet, it starts that load and waits 7 seconds before inserting slots and
 * setting the adapter. LoadHomeNativeAds changes arrayList in place, so it runs before any adapter
 * is built. The adapter, root view and placeholder list are static: each new view replaces the
 * first two and appends to the third.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.CategoryAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperCategory;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SplashActivity;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {


    /**
     * Cleared and refilled from the database in onCreateView, then ad slots are inserted into it.
     */
    ArrayList<WallpaperCategory> arrayList = new ArrayList<>();

    public static CategoryAdapter categoryAdapter;
    RecyclerView recyclerView;
    public static View view;

    private NativeAdsManager mNativeAdsManager;

    /**
     * Static and never cleared here, so placeholders from every earlier LoadHomeNativeAds call
     * stay and are inserted again on the next view.
     */
    public static ArrayList<WallpaperCategory> mNativeAds = new ArrayList<>();

    /**
     * Ad slots go at index 1 and then every NUMBER_OF_ADS + 1 = 4 positions (1, 5, 9, ...),
     * leaving three categories between slots.
     */
    public static final int NATIVE_BEGIN_FROM = 1;
    public static final int NUMBER_OF_ADS = 3;
    public static int nativePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Clearing first keeps a recreated view from listing the categories twice.
        arrayList.clear();
        arrayList.addAll(MainActivity.mDBHelper.getWallpaperCategories());

        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();

            categoryAdapter = new CategoryAdapter(getActivity(), arrayList, mNativeAdsManager);
            recyclerView.setAdapter(categoryAdapter);


        } else {
            // After 7000 ms the slots are inserted and the adapter is set, whether or not the
            // native load has finished.
            if (!SplashActivity.nativeLoaded) {
                SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        LoadHomeNativeAds();
                        loadCategories();

                        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);

                    }
                }, 7000);
            } else {
                view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                LoadHomeNativeAds();
                loadCategories();
            }
        }


        return view;
    }

    private void loadCategories() {
        // This adapter gets no NativeAdsManager, unlike the one built in the Facebook branch.
        recyclerView.setAdapter(new CategoryAdapter(getActivity(), arrayList));
    }

    /**
     * Inserts each placeholder at index, then moves index by NUMBER_OF_ADS + 1. With 8 categories
     * and 3 placeholders it inserts at 1 (9 items), at 5 (10 items) and at 9 (11 items). A
     * position already of type 1 is not filled, but index still advances.
     */
    public void insertAdsInMenuItems(List<WallpaperCategory> categories) {
        if (mNativeAds.size() <= 0) {
            return;
        }
        int index = NATIVE_BEGIN_FROM;
        for (WallpaperCategory wallpaper : mNativeAds) {
            try {
                // type 1 marks an ad slot that is already in place
                if (categories.get(index).getType() != 1) {
                    categories.add(index, wallpaper);
                }
            } catch (Exception ex) {
                // Reading past the end throws. Adding at exactly the list size then appends, while
                // any larger index throws again and that placeholder is dropped.
                try {
                    categories.add(index, wallpaper);
                } catch (Exception e) {

                }
            }
            index = index + NUMBER_OF_ADS + 1;

        }
    }

    /**
     * Adds one placeholder for each position 1, 4, 7, ... up to arrayList.size(), stepping by
     * NUMBER_OF_ADS, so 8 categories give 3 placeholders. With an empty list none are added, and
     * any leftover placeholders fail to insert and are dropped.
     */
    public void LoadHomeNativeAds() {
        if (arrayList.size() > 0) {
            for (nativePosition = NATIVE_BEGIN_FROM; nativePosition <= arrayList.size(); nativePosition += NUMBER_OF_ADS) {
                mNativeAds.add(new WallpaperCategory());
            }
        }
        insertAdsInMenuItems(arrayList);
    }
}
