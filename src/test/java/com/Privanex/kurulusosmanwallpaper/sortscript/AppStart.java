/*
 * Opens the app from the splash activity and lets background work settle. Then it prints the
 * toolbar title, the categories and up to ten Home grid entries. Finally it draws the window's
 * decor view into a bitmap and writes it out as a PNG.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperCategory;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, from the launcher activity under Robolectric (its host here):
 * prints the main screen's title and what Home lists, and saves target/home.png.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        settle();
        System.out.println("Opened " + main.getLocalClassName() + ", toolbar title: " + MainActivity.toolbar_title.getText());
        System.out.print("Categories:");
        for (WallpaperCategory category : MainActivity.mDBHelper.getWallpaperCategories()) {
            System.out.print(" " + category.getTitle());
        }
        System.out.println();
        System.out.println("Home grid, first page:");
        // Stops at ten or at the list's size, whichever is smaller. Entries of type 1 are printed
        // as ad rows instead of a title and source.
        for (int i = 0; i < Math.min(10, MainFragment.arrayList.size()); i++) {
            Wallpaper item = (Wallpaper) MainFragment.arrayList.get(i);
            System.out.println("  " + (item.getType() == 1 ? "[native ad row]" : item.getTitle() + "  " + item.getSrc()));
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the configured qualifiers fix. A
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream cannot open.
        FileOutputStream out = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/home.png, " + root.getWidth() + "x" + root.getHeight());
    }
}
