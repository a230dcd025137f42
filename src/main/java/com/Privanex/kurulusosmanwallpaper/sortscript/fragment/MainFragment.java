/*
 * Builds the home screen: a horizontal row of wallpaper categories from MainActivity.mDBHelper
 * above a three-column grid of wallpapers paged ten at a time, with native-ad placeholders spliced
 * into the list. onCreateView resets paging and refills the static arrayList. LoadHomeNativeAds
 * then fills mNativeAds and inserts the placeholders through insertAdsInMenuItems, and
 * loadWallpapers gives the first page to the static wallpaperAdapter. Further pages are requested
 * by a NestedScrollView listener when the user scrolls down to the bottom, gated by isLoading,
 * isLastPage and firstloaded. Type-0 entries from each page are also collected in the static
 * wallpapersForSlide.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.CategoryMainAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.MainWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SplashActivity;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {


    /**
     * Step between placeholder positions counted in LoadHomeNativeAds: one placeholder per nine
     * entries.
     */
    public static final int NUMBER_OF_ADS = 9;
    /**
     * First index that receives a placeholder, and the starting value of the counting loop.
     */
    public static final int NATIVE_BEGIN_FROM = 6;
    public static int nativePosition;
    public static ArrayList<Wallpaper> mNativeAds = new ArrayList<>();
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();
    /**
     * Static, so every instance shares this list of database rows and placeholders; each page is
     * an index slice of it.
     */
    public static ArrayList<Object> arrayList = new ArrayList<>();
    public boolean isLoading = false;
    public boolean isLastPage = false;
    public static final int PAGE_START = 1;
    public int TOTAL_ITEMS_PER_PAGES = 10;
    public int currentPage = PAGE_START;
    /**
     * Entry count of arrayList, placeholders included, taken on the first loadWallpapers call.
     */
    int totalpage;
    boolean firstloaded = false;
    /**
     * Page count computed once as totalpage / 10 + 1: 57 entries give 6 pages, the sixth holding
     * indices 50-56.
     */
    int divide;
    View view;
    private NativeAdsManager mNativeAdsManager;
    public static LinearLayout linearlayout;
    public static Context context;
    public static RecyclerView categoriesRV;
    RecyclerView.LayoutManager categorieslayoutmanager;
    RecyclerView.Adapter categoriesadapter;
    public static RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Static and replaced each time onCreateView runs; the span lookup reads it on every layout
     * pass.
     */
    public static MainWallpaperAdapter wallpaperAdapter;
    NestedScrollView mNestedScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        mNestedScrollView = view.findViewById(R.id.mNestedScrollView);
        categoriesRV = view.findViewById(R.id.categories);
        categorieslayoutmanager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        categoriesRV.setLayoutManager(categorieslayoutmanager);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The categories get their own horizontal list and take no part in paging or ads.
        categoriesadapter = new CategoryMainAdapter(getContext(), MainActivity.mDBHelper.getWallpaperCategories());
        categoriesRV.setAdapter(categoriesadapter);
        // Clearing the static lists before reloading stops a recreated view from stacking
        // duplicates, and paging starts again from page one. mNativeAds is not cleared, so
        // placeholders pile up across recreations.
        currentPage = PAGE_START;
        firstloaded = false;
        isLoading = false;
        arrayList.clear();
        wallpapersForSlide.clear();
        // Database rows in their given order. Placeholders are spliced in afterwards, so the list
        // has to be filled before LoadHomeNativeAds runs.
        arrayList.addAll(MainActivity.mDBHelper.getWallpapers());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!SettingsClass.facebooksAds) {
            wallpaperAdapter = new MainWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(wallpaperAdapter);
        }
        // ad rows (view type 1) fill the whole row, wallpapers (view type 0) take one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Relies on the static wallpaperAdapter being assigned before the grid first lays
                // out.
                switch (wallpaperAdapter.getItemViewType(position)) {
                    case MainWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    case MainWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A scroll view with no children has no bottom to test, so nothing is loaded.
                if (view.getChildAt(view.getChildCount() - 1) != null) {
                    // Fires at the bottom while moving down. With content 3000 px tall and a 1000
                    // px viewport, a downward scroll reaching scrollY 2000 qualifies; upward or
                    // unchanged scrolls never load.
                    if (scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        if (!isLastPage) {
                            if (MainFragment.this.firstloaded) {
                                if (!isLoading) {
                                    MainFragment.this.view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                                    // Set at once, so repeated scroll callbacks at the bottom
                                    // during the two-second delay don't add pages.
                                    isLoading = true;
                                    currentPage++;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Once this view is gone, the shared adapter belongs to
                                            // the next one.
                                            if (getView() == null) {
                                                return;
                                            }
                                            loadWallpapers();

                                        }
                                    }, 2000);
                                }
                            }


                        }
                    }
                }
            }


        });

        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();
            wallpaperAdapter = new MainWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(wallpaperAdapter);
            loadWallpapers();
        } else {
            if (!SplashActivity.nativeLoaded) {
                // Starts the ad load; only the fixed seven-second delay separates it from
                // inserting the placeholders.
                SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once this view is gone, the shared adapter belongs to the next one.
                        if (getView() == null) {
                            return;
                        }
                        LoadHomeNativeAds();
                        loadWallpapers();
                        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);

                    }

                }, 7000);
            } else {
                LoadHomeNativeAds();
                // Runs synchronously inside onCreateView, so the first page is in the adapter
                // before the view is returned.
                loadWallpapers();
            }
        }
        return view;
    }

    /**
     * Appends the currentPage slice of arrayList to wallpaperAdapter, and the first call also
     * records totalpage and divide. There is no empty-state view here: with zero entries, page 1
     * is the last page and an empty slice is added.
     */
    public void loadWallpapers() {

        if (!this.firstloaded) {
            this.totalpage = arrayList.size();
            this.divide = this.totalpage / this.TOTAL_ITEMS_PER_PAGES;
            this.divide++;
            this.firstloaded = true;
            // Fewer than ten entries make page 1 the last page. Exactly 20 give divide 3, so page
            // 3 is an empty last slice.
            if (this.currentPage < this.divide) {
                this.isLastPage = false;
            } else {
                this.isLastPage = true;
            }

            if (!this.isLastPage) {
                wallpaperAdapter.addAll(arrayList.subList(0, this.TOTAL_ITEMS_PER_PAGES));
                for (int i = 0; i < TOTAL_ITEMS_PER_PAGES; ++i)
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));

                    }
            } else {
                wallpaperAdapter.addAll(arrayList.subList(0, this.totalpage));
                for (int i = 0; i < totalpage; ++i)
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
            }


        } else {
            // Only the page equal to divide takes the shorter tail that ends at totalpage; earlier
            // pages take a full ten.
            if (this.currentPage != this.divide) {

                this.isLastPage = false;
            } else {
                this.isLastPage = true;
            }
            if (!this.isLastPage) {

                // Page 3, for instance, copies indices 20 to 29.
                wallpaperAdapter.addAll(arrayList.subList((this.currentPage - 1) * this.TOTAL_ITEMS_PER_PAGES, this.currentPage * TOTAL_ITEMS_PER_PAGES));
                for (int i = (this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < (this.currentPage) * TOTAL_ITEMS_PER_PAGES; ++i)
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
            } else {

                wallpaperAdapter.addAll(arrayList.subList((this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES, this.totalpage));
                for (int i = (this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < totalpage; ++i)
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
            }
        }
        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        // Resetting here lets the scroll listener request the next page once the user reaches the
        // bottom again.
        this.isLoading = false;
    }

    // places an ad placeholder every 10 positions, starting at position 6
    public void insertAdsInMenuItems(List<Object> items) {
        if (mNativeAds.size() <= 0) {
            return;
        } else {
            int index = NATIVE_BEGIN_FROM;
            for (Wallpaper ad : mNativeAds) {
                try {
                    // An existing type-1 entry at the index blocks the insertion, but the index
                    // still advances by ten.
                    if (((Wallpaper) items.get(index)).getType() != 1) {
                        items.add(index, ad);
                    }
                } catch (Exception e) {
                    // get throws past the end. add then works only when index equals the size,
                    // which appends, and any other failure is swallowed.
                    try {
                        items.add(index, ad);
                    } catch (Exception e1) {

                    }
                }
                index = index + 10;
            }

        }
    }

    /**
     * Adds one Wallpaper placeholder per nine entries from position 6: 25 entries give positions
     * 6, 15 and 24, so three placeholders. It then inserts every element of mNativeAds into
     * arrayList. With fewer than six entries no placeholder is added, but earlier ones are still
     * inserted.
     */
    public void LoadHomeNativeAds() {
        for (nativePosition = NATIVE_BEGIN_FROM; nativePosition <= arrayList.size(); nativePosition += NUMBER_OF_ADS) {
            mNativeAds.add(new Wallpaper());
        }
        insertAdsInMenuItems(arrayList);
    }

}
