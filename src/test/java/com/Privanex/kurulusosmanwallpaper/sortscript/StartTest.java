/*
 * Starting the app lands on Home: the toolbar title, MainFragment in the nav host, four categories
 * and the first page of the wallpaper grid.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainShowingHome() {
        MainActivity main = startMain();
        assertEquals("Home", MainActivity.toolbar_title.getText().toString());
        // The fragment's exact class is compared, so a subclass of MainFragment would fail.
        assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getClass());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.categories)).getAdapter().getItemCount());
        // the first page: ten rows, the seventh an ad row
        assertEquals(10, grid(main).getAdapter().getItemCount());
        assertEquals(1, grid(main).getAdapter().getItemViewType(6));
    }
}
