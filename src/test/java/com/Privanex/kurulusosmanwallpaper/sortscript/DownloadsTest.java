/*
 * Tests the Downloads screen against files placed in the app's folder on external storage. It
 * covers which files are listed and in what order, the gif mark, the empty card, the case with no
 * permission, and deleting and sharing a row. previewOf taps a row's image and reads the path that
 * WallpaperPreview receives, so each check names the file behind a row.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadsTest extends AppTestBase {

    /**
     * Creates an empty file with the given modification time, which sets its place in the list.
     */
    private static File save(String name, long modified) throws Exception {
        appFolder().mkdirs();
        File file = new File(appFolder(), name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    private static MainActivity openDownloads() {
        MainActivity main = startMain();
        open(main, R.id.nav_downloads);
        return main;
    }

    /** Taps the item's image and returns what WallpaperPreview is then to show. */
    private static String previewOf(MainActivity main, int position) {
        tap(grid(main), position, R.id.wallpaperimage);
        follow(main, WallpaperPreview.class);
        return WallpaperPreview.wallpaper;
    }

    @Test
    public void aWallpaperDownloadedInThePreviewIsListed() {
        grantStorage();
        MainActivity main = startMain();
        tap(grid(main), 0, R.id.wallpaperimage);
        SlidePreviewActivity preview = follow(main, SlidePreviewActivity.class);
        // Downloads the first wallpaper from the preview's own list. Its file is w01.png in the
        // app folder.
        tap((RecyclerView) preview.findViewById(R.id.list), 0, R.id.download);
        open(main, R.id.nav_downloads);
        assertEquals("Downloads", MainActivity.toolbar_title.getText().toString());
        assertEquals(1, grid(main).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.ooops).getVisibility());
        assertEquals(new File(appFolder(), "w01.png").getPath(), previewOf(main, 0));
    }

    @Test
    public void listsImagesOldestFirstMarksGifsAndLeavesTheRestOut() throws Exception {
        grantStorage();
        // Names and times are in different orders, so the expected order can come only from
        // modification time: c.png oldest, then a.gif, then b.jpg.
        File newest = save("b.jpg", 3_000_000);
        File oldest = save("c.png", 1_000_000);
        File gif = save("a.gif", 2_000_000);
        // Two files with older times that must still be left out: a text file and an upper-case
        // .PNG, so the extension check is case-sensitive.
        save("notes.txt", 500_000);
        save("upper.PNG", 500_000);
        // A directory with an image name is also left out.
        new File(appFolder(), "folder.png").mkdirs();
        MainActivity main = openDownloads();
        RecyclerView grid = grid(main);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(oldest.getPath(), previewOf(main, 0));
        assertEquals(gif.getPath(), previewOf(main, 1));
        assertEquals(newest.getPath(), previewOf(main, 2));
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.typeGif).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.typeGif).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheEmptyCardAndNoPermissionListsNothing() throws Exception {
        grantStorage();
        MainActivity main = openDownloads();
        assertEquals(0, grid(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ooops).getVisibility());

        // With write permission denied, the screen sets no adapter at all, even though a png is
        // present.
        shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("c.png", 1_000_000);
        open(main, R.id.nav_downloads);
        assertEquals(null, grid(main).getAdapter());
    }

    @Test
    public void deleteAsksAndRemovesTheFileAndItsRowOnYes() throws Exception {
        grantStorage();
        File first = save("c.png", 1_000_000);
        save("d.png", 2_000_000);
        MainActivity main = openDownloads();
        tap(grid(main), 0, R.id.wallpaperDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing no keeps both the file and its row.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertTrue(first.exists());
        assertEquals(2, grid(main).getAdapter().getItemCount());

        // Choosing yes this time deletes the file and removes its row, so d.png moves up to
        // position 0.
        tap(grid(main), 0, R.id.wallpaperDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(first.exists());
        assertEquals(1, grid(main).getAdapter().getItemCount());
        assertEquals(new File(appFolder(), "d.png").getPath(), previewOf(main, 0));
    }

    @Test
    public void shareOpensTheChooserOnThatFile() throws Exception {
        grantStorage();
        File file = save("c.png", 1_000_000);
        MainActivity main = openDownloads();
        tap(grid(main), 0, R.id.wallpaperShare);
        // The started activity is a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file URI of the saved file.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
