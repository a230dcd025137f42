/*
 * Shows the user's favorite wallpapers from MainActivity.mDBHelper in a three-column grid, ten
 * entries per page, with placeholder entries for native ads spliced into the list. onCreateView
 * resets the paging state, loads every favorite into arrayList and then, by one of three start
 * paths, runs LoadHomeNativeAds before the first loadWallpapers call. loadWallpapers appends the
 * next slice of arrayList to the static wallpaperAdapter and copies its type-0 entries into
 * wallpapersForSlide. Later pages come from the scroll listener, which advances currentPage and
 * calls loadWallpapers after a 3-second delay. isLoading, isLastPage, firstloaded, totalpage and
 * divide carry the paging state between these calls.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.FavoriteWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SplashActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.PaginationScrollListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {

    public View view;
    int search;
    public static final int PAGE_START = 1;
    ArrayList<Object> arrayList = new ArrayList<>();


    /**
     * Page size. For example, 25 entries are loaded as pages of 10, 10 and 5.
     */
    public int TOTAL_ITEMS_PER_PAGES = 10;
    public int currentPage = PAGE_START;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Holds the number of entries in arrayList, ad placeholders included, not a count of pages;
     * getTotalPageCount returns it as it is.
     */
    int totalpage;

    CardView ooops;
    /**
     * Static, so the delayed loads and the span lookup reach the adapter through this field; each
     * onCreateView replaces it.
     */
    public static FavoriteWallpaperAdapter wallpaperAdapter;
    RecyclerView recyclerView;
    boolean firstloaded = false;
    /**
     * Entries / 10 + 1, the page number at which paging stops. For example, 25 entries give 3.
     */
    int divide;
    /**
     * Nine favorites sit between two ads, and placeholders are counted with this stride.
     */
    public static final int NUMBER_OF_ADS = 9;
    public static final int NATIVE_BEGIN_FROM = 0;
    public static int nativePosition;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Static and appended by LoadHomeNativeAds; nothing in this class clears it, so its entries
     * remain across fragment instances.
     */
    public static ArrayList<Wallpaper> mNativeAds = new ArrayList<>();
    /**
     * Type-0 entries in the order their pages were added; cleared in onCreateView.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();


    public FavoriteFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite_wallpaper, container, false);

        search = getArguments().getInt("search");

        ooops = view.findViewById(R.id.ooops);
        ooops.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The AdMob path builds the adapter here, and the Facebook path builds it below with the
        // ads manager, so wallpaperAdapter is set before the span lookup or any loadWallpapers
        // call uses it.
        if (!SettingsClass.facebooksAds) {
            wallpaperAdapter = new FavoriteWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(wallpaperAdapter);
        }

        recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // No page is requested until the first page is placed, so currentPage cannot
                // advance before loadWallpapers has set totalpage and divide.
                if (!isLastPage && firstloaded) {
                    // isLoading stays true until loadWallpapers finishes, so further scroll events
                    // do not queue more delayed loads.
                    if (!isLoading) {
                        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        isLoading = true;
                        // The page is advanced before loading, so loadWallpapers reads the new page
                        // number.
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
                return totalpage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // A recreated view starts again from page one.
        currentPage = PAGE_START;
        firstloaded = false;
        isLoading = false;
        arrayList.clear();
        wallpapersForSlide.clear();
        // LoadHomeNativeAds later inserts placeholders into this same list, so the paging counts
        // include them.
        arrayList.addAll(MainActivity.mDBHelper.getWallpapersFavorite());
        // There are three start paths. Facebook ads load at once. Unloaded AdMob ads get a
        // 7-second wait after starting the load. With the ads already loaded, the first page
        // follows on the main thread.
        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();
            wallpaperAdapter = new FavoriteWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(wallpaperAdapter);
            loadWallpapers();
        } else if (!SplashActivity.nativeLoaded) {
            // Starts the ad load in SplashActivity and then waits a fixed 7 seconds; whether the
            // load has finished by then is not checked.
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
            // Posting defers the first page until after onCreateView has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadWallpapers();
                }
            });

        }


        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A favorite takes one column and an ad takes the full row of three; any other
                // view type returns -1.
                switch (wallpaperAdapter.getItemViewType(position)) {
                    case FavoriteWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    case FavoriteWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        return view;
    }


    /**
     * With 25 entries divide is 3: page 1 adds indices 0–9, page 2 adds 10–19, and page 3, which
     * equals divide, adds 20–24 and sets isLastPage. With 20 entries divide is also 3, so page 3
     * adds an empty slice.
     */
    public void loadWallpapers() {
        // The ooops card is shown when there are no entries; this method never hides it again.
        if (arrayList.size() <= 0)
            ooops.setVisibility(View.VISIBLE);

        if (!firstloaded) {
            totalpage = arrayList.size();
            divide = totalpage / TOTAL_ITEMS_PER_PAGES + 1;
            firstloaded = true;
            // With fewer than 10 entries divide is 1, so page 1 is already the last page and the
            // whole list is added at once. With 0 entries, subList(0, 0) adds nothing.
            if (currentPage < divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }


            if (!isLastPage) {
                wallpaperAdapter.addAll(arrayList.subList(0, TOTAL_ITEMS_PER_PAGES));
                for (int i = 0; i < TOTAL_ITEMS_PER_PAGES; i++) {
                    // Only entries whose type is 0 are copied into wallpapersForSlide.
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add(((Wallpaper) arrayList.get(i)));
                    }

                }
            } else {
                wallpaperAdapter.addAll(arrayList.subList(0, totalpage));
                for (int i = 0; i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add(((Wallpaper) arrayList.get(i)));
                    }

                }
            }
        } else {

            // Later pages compare currentPage with divide by equality, so the slice end is capped
            // at totalpage only on page divide.
            if (currentPage != divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }
            if (!isLastPage) {
                wallpaperAdapter.addAll(arrayList.subList((currentPage - 1) * TOTAL_ITEMS_PER_PAGES, (currentPage) * TOTAL_ITEMS_PER_PAGES));
                for (int i = (currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < currentPage * TOTAL_ITEMS_PER_PAGES; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add(((Wallpaper) arrayList.get(i)));
                    }

                }
            } else {
                wallpaperAdapter.addAll(arrayList.subList((currentPage - 1) * TOTAL_ITEMS_PER_PAGES, totalpage));
                for (int i = (currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add(((Wallpaper) arrayList.get(i)));
                    }

                }
            }


        }

        // Hides the spinner and clears isLoading so the scroll listener can request the next page.
        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        isLoading = false;

    }


    /**
     * Walks every placeholder in the static mNativeAds and inserts them at indexes 0, 10, 20 and
     * so on. The stride is NUMBER_OF_ADS + 1 because each insert shifts later entries by one; for
     * example, 20 favorites and 3 placeholders give a list of 23 with 9 favorites between ads.
     */
    public void insertAdsInMenuItems(List<Object> items) {
        if (mNativeAds.size() <= 0) {
            return;
        }
        int index = NATIVE_BEGIN_FROM;
        for (Wallpaper ad : mNativeAds) {
            try {
                // An index that already holds a type-1 entry gets no insert, yet the index still
                // advances past it.
                if (((Wallpaper) items.get(index)).getType() == 1) {
                } else {
                    items.add(index, ad);
                }
            } catch (Exception e) {
                // When index is past the end, get throws. The add then succeeds only if index
                // equals the list size, and otherwise the placeholder is dropped silently.
                try {
                    items.add(index, ad);
                } catch (Exception ex) {
                }
            }

            index = index + NUMBER_OF_ADS + 1;
        }
    }

    /**
     * Creates one empty Wallpaper placeholder per NUMBER_OF_ADS favorites, counting inclusively.
     * For example, 20 items give nativePosition = 0, 9 and 18, which is 3 placeholders. Those
     * placeholders are then spliced into the list.
     */
    public void LoadHomeNativeAds() {
        // An empty favorites list adds no placeholders, but insertAdsInMenuItems still runs with
        // any placeholders already held in mNativeAds.
        if (arrayList.size() > 0) {
            for (nativePosition = NATIVE_BEGIN_FROM; nativePosition <= arrayList.size(); nativePosition += NUMBER_OF_ADS) {
                mNativeAds.add(new Wallpaper());
            }
        }

        insertAdsInMenuItems(arrayList);

    }


}
