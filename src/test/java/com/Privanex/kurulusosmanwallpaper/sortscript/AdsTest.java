package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;

import org.junit.Test;

/**
 * No ad network answers here: every screen has to run with its ads hidden, on either network.
 */
public class AdsTest extends AppTestBase {

    /** Checks that each ad row laid out in the grid shows nothing; returns how many there were. */
    private static int hiddenAdRows(RecyclerView grid) {
        int rows = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // View type 1 marks an ad row.
            if (grid.getChildViewHolder(item).getItemViewType() == 1) {
                // Each network lays its ad card out under a different id, so the id checked
                // follows the flag.
                View card = item.findViewById(SettingsClass.facebooksAds ? R.id.parent : R.id.bigNative);
                assertEquals(View.GONE, card.getVisibility());
                rows++;
            }
        }
        return rows;
    }

    private void everyScreenRunsWithItsAdsHidden() {
        grantStorage();
        MainActivity main = startMain();
        // Marks wallpaper 2 as a favourite, so the favourites screen has a grid, and so an ad row,
        // to check.
        MainActivity.mDBHelper.updateWallpaperFavorite(1, 2);
        int adRows = hiddenAdRows(grid(main));
        int[] grids = {R.id.nav_categories, R.id.nav_live, R.id.nav_favorites};
        for (int screen : grids) {
            open(main, screen);
            adRows += hiddenAdRows(grid(main));
        }
        open(main, R.id.nav_categories);
        tap(grid(main), 0, R.id.itemcat);
        idle(8);
        adRows += hiddenAdRows(grid(main));
        // Home, categories, live, favourites and one category grid together must have laid out at
        // least five ad rows.
        assertTrue(adRows >= 5);

        int[] bannerScreens = {R.id.nav_search, R.id.nav_downloads};
        for (int screen : bannerScreens) {
            open(main, screen);
            assertEquals(View.GONE, main.findViewById(R.id.nativeCard).getVisibility());
        }

        open(main, R.id.nav_home);
        // the sixth tap on a grid reaches the interstitial; none has loaded, so the counter steps back
        Utils.ADS_COUNTER = 0;
        for (int tap = 1; tap <= 6; tap++) {
            tap(grid(main), 0, R.id.wallpaperimage);
            SlidePreviewActivity preview = follow(main, SlidePreviewActivity.class);
            idle(2);
            assertEquals(View.GONE, preview.findViewById(R.id.unitAd).getVisibility());
        }
        // Six taps leave the counter at 4, not 6.
        assertEquals(4, Utils.ADS_COUNTER);
        // With no interstitial loaded, a direct call leaves the counter as it was.
        Utils.showInterstitialIfNeed(main, false);
        assertEquals(4, Utils.ADS_COUNTER);
    }

    @Test
    public void admob() {
        everyScreenRunsWithItsAdsHidden();
    }

    @Test
    public void facebook() {
        // freshProcess sets this back to false, so only this test runs on that network.
        SettingsClass.facebooksAds = true;
        everyScreenRunsWithItsAdsHidden();
    }
}
