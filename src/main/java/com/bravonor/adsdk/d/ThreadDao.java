/*
 * Stores the progress of download threads in the thread_info table, one row per url and thread_id
 * pair. Each method takes a database from the shared DbHelper, runs one SQL statement with bound
 * arguments, and closes the database before returning. Every method is synchronized on the DAO
 * instance, so calls made through one instance never overlap.
 */
package com.bravonor.adsdk.d;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravonor.adsdk.bean.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class ThreadDao implements IThreadDao {
    public DbHelper dbHelper = null;

    public ThreadDao(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }


    /**
     * Returns an empty list when no row matches. This method is synchronized, like the
     * writers.
     */
    @Override
    public synchronized List<ThreadInfo> queryByUrl(String url) {
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The url is bound as an argument, and each matching row is copied into a ThreadInfo by
        // looking up its columns by name.
        Cursor cursor = db.rawQuery("select * from thread_info where url = ?", new String[]{url});
        while (cursor.moveToNext()) {
            ThreadInfo thread = new ThreadInfo();
            thread.setId(cursor.getInt(cursor.getColumnIndex("thread_id")));
            thread.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            thread.setStart(cursor.getLong(cursor.getColumnIndex("start")));
            thread.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
            thread.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
            thread.setDowning(cursor.getInt(cursor.getColumnIndex("downing")));
            list.add(thread);
        }
        cursor.close();
        db.close();
        return list;
    }


    @Override
    public synchronized void insert(ThreadInfo thread) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The array order must match the column list below, since the values bind by position.
        Object[] bindArgs = {thread.getId(), thread.getUrl(), thread.getStart(), thread.getEnd(), thread.getFinished(), thread.getDowning()};
        db.execSQL("insert into thread_info(thread_id,url,start,end,finished, downing) values(?,?,?,?,?,?)", bindArgs);
        db.close();
    }


    @Override
    public synchronized void updateProgress(String url, int id, long finished, int downing) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // If no row has both this url and this id, the update changes nothing and reports no
        // error.
        Object[] bindArgs = {finished, downing, url, id};
        //update操作，更新finished和downing，根据url和id（决定更新哪一个）
        db.execSQL("update thread_info set finished = ? , downing = ? where url = ? and thread_id = ?", bindArgs);
        db.close();
    }

    /**
     * 根据url删除该线程数据
     *
     * @param url
     */
    @Override
    public synchronized void deleteByUrl(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the rows of every thread recorded for the url in one statement.
        db.execSQL("delete from thread_info where url = ?", new Object[]{url});
        db.close();
    }
}
