/*
 * Opens the local wallpapers.db at version 1 and, on first open, builds it by running each
 * statement of the wallpapers.sql asset. The query methods read categories, wallpapers and live
 * wallpapers into model lists ordered by id, and updateWallpaperFavorite writes the favorite flag
 * back. Any getReadableDatabase or getWritableDatabase call may trigger onCreate, so the asset has
 * to be readable at the first query.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.LiveWallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperCategory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The wallpaper database; its schema and sample rows are the statements of assets/wallpapers.sql.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The column order is fixed: wallpapers() reads index 0 as id, 1 as title, 2 as src and 3 as
     * favorite, so this list and that loop must change together.
     */
    private static final String WALLPAPER_COLUMNS = "SELECT id, title, src, favorite FROM wallpapers";
    private final Context context;

    public DBHelper(Context context) {
        super(context, "wallpapers.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            InputStream in = context.getAssets().open("wallpapers.sql");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole asset into memory so it can be split as text.
            MainActivity.copyFile(in, out);
            in.close();
            // Splits wherever a semicolon is followed by optional whitespace and a newline. For
            // example, "CREATE TABLE a(x);\nINSERT INTO a VALUES(1);\n" yields the two statements
            // plus an empty tail, which the check below drops.
            for (String statement : out.toString("UTF-8").split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Rethrows as an unchecked exception, since onCreate cannot throw IOException.
            throw new IllegalStateException("wallpapers.sql is missing from the assets", e);
        }
    }

    /**
     * Called only when the version given to the constructor exceeds the stored one; at version 1
     * there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<WallpaperCategory> getWallpaperCategories() {
        ArrayList<WallpaperCategory> categories = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, title, image FROM categories ORDER BY id", null);
        while (c.moveToNext()) {
            categories.add(new WallpaperCategory(c.getInt(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return categories;
    }

    public ArrayList<Wallpaper> getWallpapers() {
        return wallpapers(WALLPAPER_COLUMNS + " ORDER BY id");
    }

    public ArrayList<Wallpaper> getWallpapersByCatId(int catId) {
        return wallpapers(WALLPAPER_COLUMNS + " WHERE cat_id = ? ORDER BY id", String.valueOf(catId));
    }

    public ArrayList<Wallpaper> getWallpapersFavorite() {
        return wallpapers(WALLPAPER_COLUMNS + " WHERE favorite = 1 ORDER BY id");
    }

    public ArrayList<Wallpaper> getWallpapersByTitle(String title) {
        // Matches the text anywhere in the title, so "osman" becomes "%osman%". A % or _ in the
        // input also acts as a LIKE wildcard.
        return wallpapers(WALLPAPER_COLUMNS + " WHERE lower(title) LIKE ? ORDER BY id", "%" + title + "%");
    }

    public ArrayList<LiveWallpaper> getLiveWallpapers() {
        ArrayList<LiveWallpaper> wallpapers = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, title, src FROM live_wallpapers ORDER BY id", null);
        while (c.moveToNext()) {
            wallpapers.add(new LiveWallpaper(c.getInt(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return wallpapers;
    }

    public void updateWallpaperFavorite(int favorite, int id) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        // Only the row with this id changes; an unknown id updates nothing and raises no error.
        getWritableDatabase().update("wallpapers", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Runs the query with its ? placeholders bound to args in order and maps each row to a
     * Wallpaper.
     */
    private ArrayList<Wallpaper> wallpapers(String sql, String... args) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            wallpapers.add(new Wallpaper(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)));
        }
        c.close();
        return wallpapers;
    }
}
