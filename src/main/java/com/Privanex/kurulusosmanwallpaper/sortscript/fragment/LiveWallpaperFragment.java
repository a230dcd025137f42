/*
 * Shows the live wallpapers from MainActivity.mDBHelper in a three-column grid, ten entries per
 * page, with native-ad placeholders mixed into the list. onCreateView resets the paging state and
 * refills arrayList. LoadHomeNativeAds then adds placeholders to the static mNativeAds and splices
 * them into arrayList through insertAdsInMenuItems, and loadWallpapers hands the first page to the
 * static wallpaperAdapter. Later pages come from the scroll listener, which advances currentPage
 * and calls loadWallpapers after a delay, gated by isLoading, isLastPage and firstloaded. Entries
 * with getType() 0 from each page handed over are also appended to the static wallpapersForSlide.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.LiveWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.LiveWallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SplashActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.PaginationScrollListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperFragment extends Fragment {

    /**
     * Step used by LoadHomeNativeAds when counting placeholders: one placeholder per nine entries.
     */
    public static final int NUMBER_OF_ADS = 9;
    /**
     * First list index that receives a placeholder, and the starting value of the counting loop in
     * LoadHomeNativeAds.
     */
    public static final int NATIVE_BEGIN_FROM = 3;
    /**
     * Static, so every instance of this fragment shares these placeholders; insertAdsInMenuItems
     * tries to insert one list entry per element.
     */
    public static ArrayList<LiveWallpaper> mNativeAds = new ArrayList<>();
    /**
     * Static list of the type-0 entries from every page handed to the adapter, kept in list order
     * and cleared in onCreateView.
     */
    public static ArrayList<LiveWallpaper> wallpapersForSlide = new ArrayList<>();
    /**
     * Whole data set for this view: database rows plus inserted placeholders. Each page is an
     * index slice of it.
     */
    ArrayList<Object> arrayList = new ArrayList<>();
    public static int nativePosition;
    public View view;
    private NativeAdsManager mNativeAdsManager;
    public static final int PAGE_START = 1;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Page size: page n covers indices (n-1)*10 up to, but not including, n*10 of arrayList.
     */
    public int TOTAL_ITEMS_PER_PAGES = 10;
    public int currentPage = PAGE_START;
    /**
     * Holds the size of arrayList, placeholders included, taken on the first loadWallpapers call.
     */
    int totalpage;
    boolean firstloaded = false;
    /**
     * Page count, totalpage / 10 + 1: 28 entries give 3 pages, and exactly 20 entries also give 3,
     * the third then being an empty slice.
     */
    int divide;
    /**
     * Static, so the span lookup and the loaders use the adapter of the most recently created
     * view.
     */
    public static LiveWallpaperAdapter wallpaperAdapter;
    CardView ooops;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_wallpaper, container, false);

        ooops = view.findViewById(R.id.ooops);
        // Stays hidden unless loadWallpapers finds arrayList empty.
        ooops.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!SettingsClass.facebooksAds) {
            wallpaperAdapter = new LiveWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(wallpaperAdapter);
        }
        // ad rows (view type 1) fill the whole row, wallpapers (view type 0) take one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // wallpaperAdapter is static and must be set before layout. On the Facebook path
                // it is only assigned further down, still inside onCreateView.
                switch (wallpaperAdapter.getItemViewType(position)) {
                    case LiveWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    case LiveWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            protected void loadMoreItems() {
                // firstloaded keeps scrolling from paging before loadWallpapers has worked out
                // totalpage and divide.
                if (!isLastPage && LiveWallpaperFragment.this.firstloaded) {
                    if (!LiveWallpaperFragment.this.isLoading) {
                        // The spinner stays visible until loadWallpapers hides it when it
                        // finishes.
                        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        // Set before the delay, so scroll events during the three seconds don't
                        // queue more pages.
                        LiveWallpaperFragment.this.isLoading = true;
                        currentPage++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once this view is gone, the shared adapter belongs to the next
                                // one.
                                if (getView() == null) {
                                    return;
                                }
                                loadWallpapers();
                            }
                        }, 3000);
                    }
                }
            }

            @Override
            public int getTotalPageCount() {
                // Gives the listener totalpage, the entry count that loadWallpapers records.
                return LiveWallpaperFragment.this.totalpage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return LiveWallpaperFragment.this.isLoading;
            }
        });
        // A recreated view starts again from page one. arrayList is an instance list, but
        // mNativeAds is static and is never cleared here, so it keeps growing each time the view
        // is created.
        currentPage = PAGE_START;
        firstloaded = false;
        isLoading = false;
        arrayList.clear();
        wallpapersForSlide.clear();
        // Keeps the database order; LoadHomeNativeAds then splices placeholders into this same
        // list in place.
        arrayList.addAll(MainActivity.mDBHelper.getLiveWallpapers());
        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            // Ads must be inserted before loadWallpapers, because paging slices arrayList by index
            // and the placeholders shift every later item.
            LoadHomeNativeAds();
            // Built only after the placeholders are in arrayList, using the ads manager held by
            // SplashActivity.
            wallpaperAdapter = new LiveWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(wallpaperAdapter);
            loadWallpapers();
        } else {
            if (!SplashActivity.nativeLoaded) {
                // Starts the ad load. Nothing here waits on it except the fixed three-second delay
                // below.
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

                }, 3000);
            } else {
                LoadHomeNativeAds();
                // loadWallpapers touches views and the adapter, so it runs on the main thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadWallpapers();
                    }
                });
            }
        }


        return view;
    }

    /**
     * Appends the slice of arrayList for currentPage to wallpaperAdapter, and the first call also
     * fixes totalpage and divide. With 28 entries, page 1 adds indices 0-9 and page 2 adds 10-19.
     * Page 3 equals divide, so it is the last page and adds 20-27.
     */
    public void loadWallpapers() {
        // Only shows the empty card; execution goes on. With 0 entries divide is 1, so page 1 is
        // the last page and an empty slice is added.
        if (arrayList.size() <= 0) {
            ooops.setVisibility(View.VISIBLE);
        }
        if (!this.firstloaded) {


            this.totalpage = arrayList.size();
            this.divide = this.totalpage / this.TOTAL_ITEMS_PER_PAGES;
            this.divide++;
            this.firstloaded = true;
            // Page 1 is the last page only when arrayList has fewer than ten entries. Exactly ten
            // gives divide 2, so page 1 takes all ten.
            if (this.currentPage < this.divide) {
                this.isLastPage = false;
            } else {
                this.isLastPage = true;
            }

            if (!this.isLastPage) {
                wallpaperAdapter.addAll(arrayList.subList(0, this.TOTAL_ITEMS_PER_PAGES));
                // Every entry in the slice is cast to LiveWallpaper, and only those whose
                // getType() is 0 join the slide list.
                for (int i = 0; i < TOTAL_ITEMS_PER_PAGES; ++i)
                    if (((LiveWallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((LiveWallpaper) arrayList.get(i));

                    }
            } else {
                wallpaperAdapter.addAll(arrayList.subList(0, this.totalpage));
                for (int i = 0; i < totalpage; ++i)
                    if (((LiveWallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((LiveWallpaper) arrayList.get(i));
                    }
            }


        } else {
            // Later pages test for equality with divide, so only the page equal to divide takes
            // the shorter tail that ends at totalpage.
            if (this.currentPage != this.divide) {

                this.isLastPage = false;
            } else {
                this.isLastPage = true;
            }
            if (!this.isLastPage) {

                // Page 2, for example, copies indices 10 to 19.
                wallpaperAdapter.addAll(arrayList.subList((this.currentPage - 1) * this.TOTAL_ITEMS_PER_PAGES, this.currentPage * TOTAL_ITEMS_PER_PAGES));
                for (int i = (this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < (this.currentPage) * TOTAL_ITEMS_PER_PAGES; ++i)
                    if (((LiveWallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((LiveWallpaper) arrayList.get(i));
                    }
            } else {

                wallpaperAdapter.addAll(arrayList.subList((this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES, this.totalpage));
                for (int i = (this.currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < totalpage; ++i)
                    if (((LiveWallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((LiveWallpaper) arrayList.get(i));
                    }
            }
        }
        // Clearing the spinner and isLoading here lets the scroll listener request the next page.
        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        this.isLoading = false;
    }

    // places an ad placeholder every 10 positions, starting at position 3
    public void insertAdsInMenuItems(List<Object> items) {
        if (mNativeAds.size() <= 0) {
            return;
        } else {
            int index = NATIVE_BEGIN_FROM;
            for (LiveWallpaper ad : mNativeAds) {
                try {
                    // An entry of type 1 already at this index gets no placeholder, but the index
                    // still advances by ten.
                    if (((Wallpaper) items.get(index)).getType() != 1) {
                        items.add(index, ad);
                    }
                } catch (Exception e) {
                    // Reached when get fails, for example when the index is past the end. add then
                    // succeeds only when index equals the size, which appends at the end;
                    // otherwise its exception is swallowed.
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
     * Adds placeholders to the static mNativeAds according to arrayList's size, then inserts every
     * element of mNativeAds into arrayList.
     */
    public void LoadHomeNativeAds() {
        // An empty list adds no new placeholders, but insertAdsInMenuItems still runs with
        // whatever mNativeAds already holds.
        if (arrayList.size() > 0) {
            // One placeholder for every nine items from position 3 onward. For 25 items
            // nativePosition takes 3, 12 and 21, giving three ads. They are inserted ten positions
            // apart, though, so the last ones can fall off the end.
            for (nativePosition = NATIVE_BEGIN_FROM; nativePosition <= arrayList.size(); nativePosition += NUMBER_OF_ADS) {
                mNativeAds.add(new LiveWallpaper());
            }
        }
        insertAdsInMenuItems(arrayList);
    }
}
