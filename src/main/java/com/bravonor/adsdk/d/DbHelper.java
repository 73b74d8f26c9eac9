/*
 * Singleton SQLiteOpenHelper for database kj_download.db at version 1, holding the thread_info
 * table of resumable download progress.
 */
package com.bravonor.adsdk.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The download database: table thread_info, one row per download thread. */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "kj_download.db", null, 1);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context, rather than the caller's, stops the static instance
            // from retaining an activity.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key and thread_id the thread's number within its url, so a url downloaded
        // by several threads has several rows.
        db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, url text,"
                + " start long, end long, finished long, downing integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
