/*
 * Walks the browsing screens against the bundled data: Home and category grids paging ten rows at
 * a time with native ad rows mixed in, the Categories and Favourites screens, search with its
 * messages, and the slide preview opened from a tile. Many tests check both the adapter count,
 * which includes ad rows, and a fragment's wallpapersForSlide list, which holds only wallpapers.
 * The two therefore differ by the number of ad rows shown.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryWallpaperFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.FavoriteFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.LiveWallpaperFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrowseTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void homePagesTenAtATimeUntilTheLastPartialPage() {
        MainActivity main = startMain();
        NestedScrollView scroll = main.findViewById(R.id.mNestedScrollView);
        // The Home category strip lists all four categories.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.categories)).getAdapter().getItemCount());
        // 24 wallpapers and 3 ad rows: 10, 10, then the last 7
        int[] pages = {10, 20, 27, 27};
        // Each pass checks the count, then scrolls the outer NestedScrollView, which holds the
        // grid, to its bottom to ask for the next page. The repeated 27 shows that nothing follows
        // the last page.
        for (int count : pages) {
            assertEquals(count, grid(main).getAdapter().getItemCount());
            scroll.scrollTo(0, 100000);
            idle(3);
        }
        // View type 1 marks an ad row: the first page of ten rows holds nine wallpapers and this
        // one ad.
        assertEquals(1, grid(main).getAdapter().getItemViewType(6));
    }

    @Test
    public void homeOpenedAgainDuringTheAdWaitListsEachWallpaperOnce() {
        // Unlike startMain, this idles only two seconds, so Home is opened again from the menu
        // before the first Home's wait has ended.
        MainActivity main = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        idle(2);
        open(main, R.id.nav_home);
        // Ten rows and nine wallpapers: the second opening did not add its page on top of the
        // first one.
        assertEquals(10, grid(main).getAdapter().getItemCount());
        assertEquals(9, MainFragment.wallpapersForSlide.size());
    }

    @Test
    public void gridsFillOnTheMainThreadOnceTheNativeAdIsIn() throws InterruptedException {
        MainActivity main = startMain();
        // Marks the native ad as loaded before the other grids open.
        SplashActivity.nativeLoaded = true;
        MainActivity.mDBHelper.updateWallpaperFavorite(1, 3);
        final List<Thread> firstPages = Collections.synchronizedList(new ArrayList<Thread>());
        // Records the thread of each insert that starts at position 0, which is a first page, for
        // every fragment view created from now on. The false argument leaves out child fragments.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter();
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        if (positionStart == 0) {
                            firstPages.add(Thread.currentThread());
                        }
                    }
                });
            }
        }, false);
        open(main, R.id.nav_favorites);
        open(main, R.id.nav_live);
        open(main, R.id.nav_categories);
        // Position 2 on the Categories screen is Landscapes, because that grid has ad rows at 1
        // and 5.
        tap(grid(main), 2, R.id.itemcat);
        // Uses settle rather than idle, because pages built on other threads need real time to
        // post back.
        settle();
        // favourites, live wallpapers and Landscapes: each first page comes on the main thread
        assertEquals(Collections.nCopies(3, Looper.getMainLooper().getThread()), firstPages);
        // One favourite (id 3), the twelve live wallpapers and the six Landscapes wallpapers.
        assertEquals(1, FavoriteFragment.wallpapersForSlide.size());
        assertEquals(12, LiveWallpaperFragment.wallpapersForSlide.size());
        assertEquals(6, CategoryWallpaperFragment.wallpapersForSlide.size());
    }

    @Test
    public void categoryStripOpensThatCategorysPagedGrid() {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.categories), 0, R.id.itemcat);
        assertEquals("Warriors", MainActivity.toolbar_title.getText().toString());
        // 13 wallpapers of category 1 and 2 ad rows: the first page of 10 after the wait for the
        // ads, then, on a scroll to the bottom, the last 5, and no more
        idle(7);
        assertEquals(10, grid(main).getAdapter().getItemCount());
        // The first scroll adds the last five rows. The second must add nothing, since the last
        // page has been reached.
        for (int count : new int[]{15, 15}) {
            grid(main).scrollBy(0, 100000);
            idle(3);
            assertEquals(count, grid(main).getAdapter().getItemCount());
        }

        // shown again, as on a return from the back stack, the grid starts over from page one
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment category = fragments.findFragmentById(R.id.nav_host_fragment);
        // Detaching and then attaching the fragment destroys and recreates its view, as a return
        // from the back stack does.
        fragments.beginTransaction().detach(category).commitNow();
        fragments.beginTransaction().attach(category).commitNow();
        idle(8);
        assertEquals(10, grid(main).getAdapter().getItemCount());
        // Ten rows with one ad give nine wallpapers, so the slide list does not keep the thirteen
        // loaded before.
        assertEquals(9, CategoryWallpaperFragment.wallpapersForSlide.size());
    }

    @Test
    public void categoriesScreenCardOpensItsGrid() {
        MainActivity main = startMain();
        open(main, R.id.nav_categories);
        assertEquals("Categories", MainActivity.toolbar_title.getText().toString());
        RecyclerView cards = grid(main);
        // 4 categories with ad rows at 1 and 5
        assertEquals(6, cards.getAdapter().getItemCount());
        // Position 2 comes after the ad row at 1, so it is the second category, Landscapes.
        tap(cards, 2, R.id.itemcat);
        idle(8);
        assertEquals("Landscapes", MainActivity.toolbar_title.getText().toString());
        // Landscapes has six wallpapers, and the one ad row makes seven rows.
        assertEquals(6 + 1, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void favouritesListTheFavouriteWallpapers() {
        MainActivity main = startMain();
        // The favourites are written before the screen opens, so its first query sees them.
        MainActivity.mDBHelper.updateWallpaperFavorite(1, 3);
        MainActivity.mDBHelper.updateWallpaperFavorite(1, 20);
        open(main, R.id.nav_favorites);
        // the ad row comes first (slot 0), then the two favourites
        assertEquals(3, grid(main).getAdapter().getItemCount());
        // The slide list leaves out the ad row, so index 0 is the first favourite, id 3.
        assertEquals(3, FavoriteFragment.wallpapersForSlide.get(0).getId());
        assertEquals(20, FavoriteFragment.wallpapersForSlide.get(1).getId());
    }

    @Test
    public void favouritesNextPageIsReportedAfterTheRowsShown() {
        MainActivity main = startMain();
        for (int id = 1; id <= 15; id++) {
            MainActivity.mDBHelper.updateWallpaperFavorite(1, id);
        }
        open(main, R.id.nav_favorites);
        final List<Integer> inserted = new ArrayList<>();
        // Registered after the first page is shown, so only later inserts are recorded.
        grid(main).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
                inserted.add(itemCount);
            }
        });
        // 15 favourites and ad rows at 0 and 10: 10 rows, then the last 7 right after them
        grid(main).scrollBy(0, 100000);
        idle(4);
        assertEquals(17, grid(main).getAdapter().getItemCount());
        // Pairs of start position and size: a single insert of seven rows, starting at 10, right
        // after the rows already shown.
        assertEquals(Arrays.asList(10, 7), inserted);
    }

    @Test
    public void searchShowsMatchesAndItsMessages() {
        MainActivity main = startMain();
        open(main, R.id.nav_search);
        AutoCompleteTextView field = main.findViewById(R.id.search_bar);
        View ooops = main.findViewById(R.id.ooops);
        TextView message = main.findViewById(R.id.messagetitle);

        // setText fires the search at once, so the grid is checked with no idle.
        field.setText("BLUE");
        assertEquals(3, grid(main).getAdapter().getItemCount());
        assertEquals(View.GONE, ooops.getVisibility());

        field.setText("");
        assertEquals(View.VISIBLE, ooops.getVisibility());
        assertEquals("Hii!!\n Type to search wallpaper?", message.getText().toString());

        field.setText("no such title");
        assertEquals(0, grid(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ooops.getVisibility());
        assertEquals("Sorry!!\n No musics found!", message.getText().toString());

        // Lower case finds the same three matches, since the title search ignores case.
        field.setText("blue");
        tap(grid(main), 1, R.id.wallpaperimage);
        SlidePreviewActivity preview = follow(main, SlidePreviewActivity.class);
        Wallpaper shown = SlidePreviewActivity.wallpapers.get(preview.getIntent().getIntExtra("index", -1));
        // assertSame shows that the preview pages through the search fragment's own list object.
        assertSame(SearchFragment.wallpapersForSlide, SlidePreviewActivity.wallpapers);
        // The regex keeps only the matched word, so the shown title contains blue in some case.
        assertEquals("blue", shown.getTitle().toLowerCase().replaceAll(".*(blue).*", "$1"));
        assertEquals(((TextView) preview.findViewById(R.id.imagenametv)).getText().toString(), shown.getTitle());
    }

    @Test
    public void homeTileOpensThePreviewAtThatWallpaper() {
        MainActivity main = startMain();
        // position 7 comes after the ad row at 6: the eighth grid cell is the seventh wallpaper
        tap(grid(main), 7, R.id.wallpaperimage);
        SlidePreviewActivity preview = follow(main, SlidePreviewActivity.class);
        // The intent index counts wallpapers only, so cell 7 maps to index 6.
        assertEquals(6, preview.getIntent().getIntExtra("index", -1));
        // Ids start at 1 here, so the seventh wallpaper has id 7.
        assertEquals(7, SlidePreviewActivity.wallpapers.get(6).getId());
        assertEquals(SlidePreviewActivity.wallpapers.get(6).getTitle(), ((TextView) preview.findViewById(R.id.imagenametv)).getText().toString());
        shadowOf(preview);
    }

    @Test
    public void previewPagesOnlyThroughTheGridThatOpenedIt() {
        MainActivity main = startMain();
        open(main, R.id.nav_categories);
        // Castles opens first, then Horses, so the preview must not keep the list of the grid seen
        // earlier.
        tap(grid(main), 4, R.id.itemcat);
        idle(8);
        assertEquals("Castles", MainActivity.toolbar_title.getText().toString());
        open(main, R.id.nav_categories);
        tap(grid(main), 3, R.id.itemcat);
        idle(8);
        assertEquals("Horses", MainActivity.toolbar_title.getText().toString());
        tap(grid(main), 0, R.id.wallpaperimage);
        SlidePreviewActivity preview = follow(main, SlidePreviewActivity.class);
        assertEquals(0, preview.getIntent().getIntExtra("index", -1));
        // The preview's list is exactly category 3's wallpapers, in the same order.
        assertEquals(ids(MainActivity.mDBHelper.getWallpapersByCatId(3)), ids(SlidePreviewActivity.wallpapers));

        open(main, R.id.nav_search);
        AutoCompleteTextView field = main.findViewById(R.id.search_bar);
        // Typing one letter at a time searches every prefix, and only the last search's list may
        // reach the preview.
        for (String typed : new String[]{"b", "bl", "blu", "blue"}) {
            field.setText(typed);
        }
        tap(grid(main), 0, R.id.wallpaperimage);
        follow(main, SlidePreviewActivity.class);
        assertEquals(ids(MainActivity.mDBHelper.getWallpapersByTitle("blue")), ids(SlidePreviewActivity.wallpapers));
    }

    /**
     * Collects ids in list order, so the comparisons check both which wallpapers appear and their
     * order.
     */
    private static List<Integer> ids(List<Wallpaper> wallpapers) {
        List<Integer> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }
}
