/*
 * Stores favorite channel keys in one SQLite table, favorite_list, with a single url column,
 * through a lazily created single helper. Every operation opens the database, runs one statement
 * and closes it before returning; add and remove reject null or empty keys, and isFavorite reports
 * whether any row matches.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 用来管理收藏夹的类，为单例模式。对收藏夹的添加、删除、查找及清空表格均有提供。
 *
 */
public class FavoriteManager extends SQLiteOpenHelper {

    private static FavoriteManager instance = null;

    private FavoriteManager(Context context) {
        super(context, "favorite.db", null, 1);
    }

    public static FavoriteManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept and used for every later caller.
            instance = new FavoriteManager(context);
        }
        return instance;
    }

    public boolean clearTable() {
        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            // Dropping and recreating the table removes every row in one step.
            database.execSQL("drop table favorite_list");
            database.execSQL("create table favorite_list (url varchar(40))");
            database.close();
            return (true);
        }
        return (false);
    }

    public boolean addFavorite(String url) {
        if (url == null || url.isEmpty()) {
            return (false);
        }

        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            // No duplicate check is made, so adding the same key twice stores two rows;
            // removeFavorite deletes all matching rows at once and isFavorite counts any match.
            database.execSQL("insert into favorite_list (url) values (?)", new Object[]{url});
            database.close();
            return (true);
        }
        return (false);
    }

    public boolean removeFavorite(String url) {
        if (url == null || url.isEmpty()) return (false);


        SQLiteDatabase database = getWritableDatabase();
        if (database != null) {
            database.delete("favorite_list", "url = ?", new String[]{url});
            database.close();
            return (true);
        }
        return (false);
    }

    public boolean isFavorite(String url) {
        boolean result = false;

        SQLiteDatabase database = getWritableDatabase();
        if (database == null) {
            Log.i("Favorite Datebase", "Open database failed!!!!");
            return (false);
        }

        Cursor cursor = database.rawQuery("select * from favorite_list where url = ?",
                new String[]{url});
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null)
            cursor.close();
        database.close();

        return (result);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the declared length of 40, so longer keys are stored whole.
        db.execSQL("create table favorite_list (url varchar(40))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Favorite Datebase", "onUpgrade() " + oldVersion + " ==> " + newVersion);
        // Any version change drops the table, so stored favorites are lost on upgrade.
        db.execSQL("drop table favorite_list");
        db.execSQL("create table favorite_list (url varchar(40))");
    }
}
