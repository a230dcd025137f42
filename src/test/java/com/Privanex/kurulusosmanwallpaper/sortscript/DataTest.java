/*
 * Checks DBHelper's queries on the bundled data under Robolectric: the category filter, the title
 * search, and favourites written and read back through new helper instances.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    private static List<Integer> ids(List<? extends Wallpaper> wallpapers) {
        List<Integer> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            ids.add(wallpaper.getId());
            // Every query result must be a plain wallpaper of type 0, never an ad row.
            assertEquals(0, wallpaper.getType());
        }
        return ids;
    }

    @Test
    public void categoryFilterKeepsOnlyThatCategory() {
        List<Integer> all = new ArrayList<>();
        // The four categories hold 13, 6, 3 and 2 wallpapers, and their lists joined together
        // equal the full list in the same order.
        int[] sizes = {13, 6, 3, 2};
        for (int catId = 1; catId <= 4; catId++) {
            List<Integer> ids = ids(db.getWallpapersByCatId(catId));
            assertEquals(sizes[catId - 1], ids.size());
            all.addAll(ids);
        }
        assertEquals(ids(db.getWallpapers()), all);
        // An unknown category gives an empty list.
        assertEquals(0, db.getWallpapersByCatId(99).size());
    }

    @Test
    public void titleMatchesAnyPartIgnoringCaseAndTakesTheTextAsAValue() {
        assertEquals(3, db.getWallpapersByTitle("blue").size());
        assertEquals(1, db.getWallpapersByTitle("crimson dawn").size());
        // Text that would alter an SQL statement if pasted into it finds nothing, so the search
        // treats it as a plain value.
        assertEquals(0, db.getWallpapersByTitle("' OR 1=1 --").size());
    }

    @Test
    public void favouriteOnAndOffSurviveANewHelper() {
        db.updateWallpaperFavorite(1, 5);
        DBHelper reopened = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(ids(reopened.getWallpapersFavorite()), Collections.singletonList(5));
        // Index 4 of category 1 is id 5, which is now marked 1.
        assertEquals(1, reopened.getWallpapersByCatId(1).get(4).isFavorite());
        reopened.updateWallpaperFavorite(0, 5);
        assertEquals(0, new DBHelper(RuntimeEnvironment.getApplication()).getWallpapersFavorite().size());
    }
}
