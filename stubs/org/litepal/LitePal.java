// Stand-in for LitePal 1.x (org.litepal.LitePal): initialize(Context) opens the app's "litepal.db" SQLite file.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        synchronized (tables) {
            tables.clear();
        }
    }

    /** The database, with the table made by createSql created on first use. Internal to the stand-in. */
    public static SQLiteDatabase database(String table, String createSql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (tables) {
            if (tables.add(table)) db.execSQL(createSql);
        }
        return db;
    }
}
