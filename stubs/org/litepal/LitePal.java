// Stand-in for LitePal 1.x (org.litepal.LitePal): initialize(Context) opens the app's "litepal.db" SQLite file.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database, after running createSql (CREATE TABLE IF NOT EXISTS). Internal to the stand-in. */
    public static SQLiteDatabase database(String createSql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(createSql);
        return db;
    }
}
