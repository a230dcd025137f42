/*
 * Robolectric tests for the still-wallpaper preview, opened on Home's first tile. Each test covers
 * one action: download, share, set as wallpaper, report, favourite or a remote download. Each
 * checks the effect it should have: the file saved in appFolder(), the intent started, the system
 * bitmap held by the WallpaperManager shadow, or the favourites in the database. Where an action
 * should not have an effect, the test checks that too. Storage is granted where a file must be
 * written, and the last test leaves it out to show that only a permission request is made.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PreviewTest extends AppTestBase {

    /** Home, then a tap on its first wallpaper. */
    private static SlidePreviewActivity openFromHome() {
        MainActivity main = startMain();
        tap(grid(main), 0, R.id.wallpaperimage);
        return follow(main, SlidePreviewActivity.class);
    }

    /**
     * The preview's pages; tapping item 0 reaches the buttons of the first wallpaper.
     */
    private static RecyclerView pager(SlidePreviewActivity preview) {
        return preview.findViewById(R.id.list);
    }

    @Test
    public void downloadSavesTheAssetToTheAppFolderOnly() throws Exception {
        grantStorage();
        SlidePreviewActivity preview = openFromHome();
        tap(pager(preview), 0, R.id.download);
        assertArrayEquals(asset("w01.png"), Files.readAllBytes(new File(appFolder(), "w01.png").toPath()));
        // Download starts no activity.
        assertNull(shadowOf(preview).getNextStartedActivity());
        // A null system bitmap shows that Download does not set the wallpaper.
        assertNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareOpensTheChooserOnTheSavedFile() throws Exception {
        grantStorage();
        SlidePreviewActivity preview = openFromHome();
        tap(pager(preview), 0, R.id.share);
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(appFolder(), "w01.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing also saves the asset, byte for byte, before handing out its file URI.
        assertArrayEquals(asset("w01.png"), Files.readAllBytes(new File(appFolder(), "w01.png").toPath()));
        assertNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void setAsFromTheMenuSetsTheWallpaper() {
        grantStorage();
        SlidePreviewActivity preview = openFromHome();
        menu(preview, "Set as wallpaper");
        // Set-as gives the system wallpaper a bitmap and also leaves the saved file behind.
        assertNotNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(new File(appFolder(), "w01.png").exists());
    }

    @Test
    public void reportMailsTheSupportAddressWithTheSource() {
        // Storage is not granted here: reporting writes nothing.
        SlidePreviewActivity preview = openFromHome();
        menu(preview, "Report");
        Intent mail = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part of the mail intent's data is the recipient address.
        assertEquals(SettingsClass.supportEmail, mail.getData().getSchemeSpecificPart());
        // The mail body carries the wallpaper's asset URL so the report names its source.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("file:///android_asset/w01.png"));
    }

    @Test
    public void favouriteTurnsOnAndOffInTheDatabase() {
        SlidePreviewActivity preview = openFromHome();
        // The first tap adds a favourite and the second removes it; in between, the database holds
        // one favourite, id 1, the first Home wallpaper.
        tap(pager(preview), 0, R.id.favbtn);
        assertEquals(1, MainActivity.mDBHelper.getWallpapersFavorite().size());
        assertEquals(1, MainActivity.mDBHelper.getWallpapersFavorite().get(0).getId());
        tap(pager(preview), 0, R.id.favbtn);
        assertEquals(0, MainActivity.mDBHelper.getWallpapersFavorite().size());
    }

    @Test
    public void httpWallpaperIsDownloadedUnderItsSourceName() throws Exception {
        grantStorage();
        byte[] image = asset("w02.png");
        HttpServer server = serve("/files/remote.png", image);
        try {
            startMain();
            // The static list is replaced before the activity is built, so the preview shows only
            // the remote entry.
            SlidePreviewActivity.wallpapers = new java.util.ArrayList<>();
            SlidePreviewActivity.wallpapers.add(new Wallpaper(30, "Remote", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/remote.png", 0));
            SlidePreviewActivity preview = Robolectric.buildActivity(SlidePreviewActivity.class).setup().get();
            tap(pager(preview), 0, R.id.download);
            // The download finishes later; up to ten settle() rounds wait for the "Download
            // finished" toast.
            for (int i = 0; i < 10 && !ShadowToast.showedToast("Download finished"); i++) {
                settle();
            }
            // The file takes its name from the URL's last path segment, "remote.png".
            assertArrayEquals(image, Files.readAllBytes(new File(appFolder(), "remote.png").toPath()));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void withoutStoragePermissionTheRequestIsMadeAndNothingWritten() {
        // Storage is never granted, so both the download tap and the set-as menu item must stop at
        // asking for it.
        SlidePreviewActivity preview = openFromHome();
        tap(pager(preview), 0, R.id.download);
        menu(preview, "Set as wallpaper");
        // The last request asks for WRITE_EXTERNAL_STORAGE first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        // No file was written and the wallpaper stays unset.
        assertFalse(new File(appFolder(), "w01.png").exists());
        assertNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
