/*
 * Shows the wallpapers of the category id passed as the "search" argument in a three-column grid,
 * adding them ten at a time to a static adapter as the user scrolls. Blank Wallpaper entries are
 * first inserted into arrayList as native ad slots that span the full row. LoadHomeNativeAds has
 * to run before the first loadWallpapers, because that call fixes totalpage and the page count
 * from arrayList's size at that moment. Delayed tasks check getView() before touching the shared
 * adapter. currentPage, firstloaded and isLoading are reset on each new view so paging starts
 * over.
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

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.CategoryWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SplashActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.PaginationScrollListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryWallpaperFragment extends Fragment {

    /**
     * Holds every wallpaper of the category plus the inserted placeholders. It is typed as Object,
     * but loadWallpapers casts each element to Wallpaper.
     */
    ArrayList<Object> arrayList = new ArrayList<>();

    /**
     * Static, so each onCreateView replaces it, and the span lookup and delayed tasks always use
     * the newest adapter.
     */
    public static CategoryWallpaperAdapter wallpaperAdapter;
    RecyclerView recyclerView;

    private NativeAdsManager mNativeAdsManager;

    /**
     * Static and never cleared here, so placeholders pile up across views. Those whose index lies
     * past the end of the list are dropped on insert.
     */
    public static ArrayList<Wallpaper> mNativeAds = new ArrayList<>();

    /**
     * With these values slots land at 3, 13, 23, ..., one in every ten items, so each 10-item page
     * carries one slot at offset 3.
     */
    public static final int NATIVE_BEGIN_FROM = 3;
    public static final int NUMBER_OF_ADS = 9;
    public static int nativePosition;
    CardView ooops;
    public View view;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    boolean firstloaded = false;
    public int TOTAL_ITEMS_PER_PAGES = 10;
    public static final int PAGE_START = 1;
    public int currentPage = PAGE_START;
    /**
     * totalpage holds the item count including placeholders, and divide holds the page count; both
     * are set on the first loadWallpapers call.
     */
    int search, totalpage, divide;
    /**
     * Static and cleared for each view; it receives only type 0 items, in the order the pages are
     * shown.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_wallpaper, container, false);
        // getArguments() must not be null here; Bundle.getInt returns 0 when the key is missing.
        search = getArguments().getInt("search");
        ooops = view.findViewById(R.id.ooops);
        ooops.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Without Facebook ads the adapter is set now, before the span lookup needs it; the
        // Facebook branch sets it further down.
        if (!SettingsClass.facebooksAds) {
            wallpaperAdapter = new CategoryWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(wallpaperAdapter);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // view type 0 is a single wallpaper cell, 1 spans the whole row
                switch (wallpaperAdapter.getItemViewType(i)) {
                    case CategoryWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    case CategoryWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Paging starts only after the first page has been loaded by loadWallpapers.
                if (!isLastPage && firstloaded) {
                    if (!isLoading) {
                        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        isLoading = true;
                        // The page number is raised at once, and the 2 s delay before
                        // loadWallpapers runs keeps isLoading true so scroll events cannot request
                        // the same page twice.
                        currentPage += 1;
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

                        }, 2000);
                    }
                }
            }

            @Override
            public int getTotalPageCount() {
                // Returns the stored item count, not a page count.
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
        // A recreated view starts again from page one. Ad placeholders are inserted into this list
        // itself, so totalpage later counts wallpapers plus ads.
        currentPage = PAGE_START;
        firstloaded = false;
        isLoading = false;
        arrayList.clear();
        wallpapersForSlide.clear();
        arrayList.addAll(MainActivity.mDBHelper.getWallpapersByCatId(search));


        // The Facebook path shows the first page at once, within this call.
        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();
            wallpaperAdapter = new CategoryWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(wallpaperAdapter);

            loadWallpapers();

        } else {
            // After 7000 ms the slots are inserted and the first page is shown, whether or not the
            // native load finished.
            if (!SplashActivity.nativeLoaded) {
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
                // Slots are inserted now so the size that loadWallpapers reads already includes
                // them.
                LoadHomeNativeAds();

                // loadWallpapers changes views and the adapter, so it runs on the main thread.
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
     * Pages are ten items of arrayList, placeholders included. With 25 items, totalpage = 25 and
     * divide = 25 / 10 + 1 = 3. Page 1 adds items 0 to 9 and page 2 items 10 to 19. Page 3 equals
     * divide, so it is last and adds items 20 to 24. Each added item of type 0 is also appended to
     * wallpapersForSlide.
     */
    public void loadWallpapers() {

        // An empty category shows the ooops card, and the first-page branch then adds subList(0,
        // 0), which is empty.
        if (arrayList.size() <= 0) {
            ooops.setVisibility(View.VISIBLE);
        }

        // First call only: size and page count are fixed here, and later growth of arrayList is
        // not seen.
        if (!firstloaded) {
            totalpage = arrayList.size();
            divide = totalpage / TOTAL_ITEMS_PER_PAGES;
            divide = divide + 1;
            firstloaded = true;
            // A category of exactly 10 items gives divide = 2. Page 1 is therefore not last, and
            // page 2 later adds subList(10, 10), which is empty.
            if (currentPage < divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }

            if (!isLastPage) {
                wallpaperAdapter.addAll(arrayList.subList(0, TOTAL_ITEMS_PER_PAGES));
                for (int i = 0; i < TOTAL_ITEMS_PER_PAGES; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }

            } else {
                wallpaperAdapter.addAll(arrayList.subList(0, totalpage));
                for (int i = 0; i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }

            }
        } else {
            if (currentPage != divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }

            if (!isLastPage) {
                // Middle pages add items from (currentPage - 1) * 10 up to, but not including,
                // currentPage * 10.
                wallpaperAdapter.addAll(arrayList.subList((currentPage - 1) * TOTAL_ITEMS_PER_PAGES, currentPage * TOTAL_ITEMS_PER_PAGES));
                for (int i = (currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < (currentPage * TOTAL_ITEMS_PER_PAGES); i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            } else {
                wallpaperAdapter.addAll(arrayList.subList((currentPage - 1) * TOTAL_ITEMS_PER_PAGES, totalpage));
                for (int i = (currentPage - 1) * TOTAL_ITEMS_PER_PAGES; i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            }
        }
        // Clearing isLoading lets the scroll listener request the next page.
        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * With 25 items and 3 placeholders, the placeholders go in at 3, 13 and 23, growing the list
     * to 28. Each item checked is cast to Wallpaper. A position already holding type 1 is not
     * filled again, but index still advances by NUMBER_OF_ADS + 1.
     */
    public void insertAdsInMenuItems(List<Object> items) {
        if (mNativeAds.size() <= 0) {
            return;
        }
        int index = NATIVE_BEGIN_FROM;
        for (Wallpaper wallpaper : mNativeAds) {

            try {
                // type 1 marks an ad slot that is already in place
                if (((Wallpaper) items.get(index)).getType() != 1) {
                    items.add(index, wallpaper);
                }
            } catch (Exception ex) {
                // Reading past the end throws. Adding at exactly the list size then appends, while
                // any larger index throws again and that placeholder is dropped.
                try {
                    items.add(index, wallpaper);
                } catch (Exception e) {

                }
            }
            index = index + NUMBER_OF_ADS + 1;

        }
    }

    /**
     * Adds one placeholder per position 3, 12, 21, ... up to arrayList.size(), stepping by
     * NUMBER_OF_ADS, so 25 wallpapers give 3 new ones. It then inserts every placeholder held in
     * the static list.
     */
    public void LoadHomeNativeAds() {
        if (arrayList.size() > 0) {
            for (nativePosition = NATIVE_BEGIN_FROM; nativePosition <= arrayList.size(); nativePosition += NUMBER_OF_ADS) {
                mNativeAds.add(new Wallpaper());
            }
        }
        insertAdsInMenuItems(arrayList);
    }


}
