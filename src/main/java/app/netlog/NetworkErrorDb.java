/*
 * Stores network failure records in a local SQLite table and returns them oldest first for batch
 * handling. One shared instance is set by initialize and read by getInstance. Each read or write
 * takes the instance lock, opens the database and closes it afterwards. toValues and fromCursor
 * map a NetworkErrorInfo to and from the columns, fromCursor by position. queryErrors returns rows
 * in id order and deleteUpTo removes every row up to an id, so passing the highest id of a handled
 * batch removes that batch and nothing newer.
 */
package app.netlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录网络信息的数据库（主要是错误情况）
 */
public class NetworkErrorDb extends SQLiteOpenHelper {

    /**
     * Serializes every open and close, since the helper hands all callers the same connection and
     * each method closes it when done.
     */
    public final Object lock = new Object();
    /**
     * Null until initialize runs; calling initialize again replaces it.
     */
    public static NetworkErrorDb instance;

    public NetworkErrorDb(@Nullable Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops all stored rows.
        super(context, "arrow_helper.db", null, 1);
    }

    public static NetworkErrorDb getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new NetworkErrorDb(context);
    }

    public void saveError(NetworkErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }

        synchronized (lock) {
            try {
                // Open or insert failures are printed and swallowed, so callers cannot tell
                // whether the row was saved.
                SQLiteDatabase db = getWritableDatabase();
                db.insert("table_network_info", null, toValues(null, errorInfo));
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveErrors(List<NetworkErrorInfo> errorInfoList) {
        if (errorInfoList == null || errorInfoList.isEmpty()) {
            return;
        }

        synchronized (lock) {
            // The database is opened outside the try, so an open failure escapes to the caller;
            // saveErrorsAsync catches it.
            SQLiteDatabase db = getWritableDatabase();
            try {
                // One transaction per batch. If an insert throws, setTransactionSuccessful is
                // skipped and endTransaction rolls back the whole batch.
                db.beginTransaction();
                for (NetworkErrorInfo info : errorInfoList) {
                    db.insert("table_network_info", null, toValues(null, info));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Each call starts a new thread, so concurrent saves are ordered by which thread takes the
     * lock first, not by call order.
     */
    public void saveErrorAsync(final NetworkErrorInfo errorInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveError(errorInfo);
            }
        }).start();
    }

    public void saveErrorsAsync(final List<NetworkErrorInfo> errorInfoList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveErrors(errorInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Refills the given values, or a new one when null. id is never written, so SQLite assigns it.
     */
    public final ContentValues toValues(ContentValues values, NetworkErrorInfo errorInfo) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("type", errorInfo.getType());
        values.put("time", errorInfo.getTime());
        values.put("err_msg", errorInfo.getErrMsg());
        values.put("failed_cause", errorInfo.getCause());
        values.put("network_status", errorInfo.getNetworkStatus());
        values.put("request_url", errorInfo.getRequestUrl());
        values.put("request_body", errorInfo.getRequestBody());
        values.put("request_method", errorInfo.getRequestMethod());
        values.put("response_code", errorInfo.getResponseCode());
        values.put("response_body", errorInfo.getResponseBody());
        return values;
    }

    /**
     * Reads by column position, relying on the CREATE order: 0 id, 1 type, 2 time, 3 err_msg, 4
     * failed_cause, up to 10 response_body. queryErrors passes a null projection, so every column
     * comes back in that order.
     */
    public final NetworkErrorInfo fromCursor(Cursor cursor) {
        NetworkErrorInfo errorInfo = new NetworkErrorInfo();
        errorInfo.setId(cursor.getLong(0));
        errorInfo.setType(cursor.getInt(1));
        errorInfo.setTime(cursor.getLong(2));
        errorInfo.setErrMsg(cursor.getString(3));
        errorInfo.setCause(cursor.getString(4));
        errorInfo.setNetworkStatus(cursor.getString(5));
        errorInfo.setRequestUrl(cursor.getString(6));
        errorInfo.setRequestBody(cursor.getString(7));
        errorInfo.setRequestMethod(cursor.getString(8));
        errorInfo.setResponseCode(cursor.getInt(9));
        errorInfo.setResponseBody(cursor.getString(10));
        return errorInfo;
    }

    /**
     * Removes every row with id at or below last, e.g. last 20 deletes ids up to 20 and keeps 21
     * onward.
     */
    public void deleteUpTo(long last) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete("table_network_info", "id<=?", new String[]{String.valueOf(last)});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<NetworkErrorInfo> queryErrors(int limit) {
        synchronized (lock) {
            List<NetworkErrorInfo> errorInfoList = new ArrayList<>();
            try {
                SQLiteDatabase db = getReadableDatabase();
                // Returns the lowest ids first, capped at limit rows, e.g. limit 50 with 120 rows
                // returns the 50 oldest. SQLite treats a negative limit as no limit.
                Cursor cursor = db.query("table_network_info", null, null,
                        null, null, null, "id ASC", String.valueOf(limit));
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        errorInfoList.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Never null: on error the rows read so far come back, possibly none.
            return errorInfoList;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (lock) {
            // AUTOINCREMENT keeps ids from being reused after deletes, so deleteUpTo cannot remove
            // a row added after the batch it was given.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_network_info(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type INTEGER, " +
                    "time INTEGER, " +
                    "err_msg TEXT, " +
                    "failed_cause TEXT, " +
                    "network_status TEXT, " +
                    "request_url TEXT, " +
                    "request_body TEXT, " +
                    "request_method TEXT, " +
                    "response_code INTEGER, " +
                    "response_body INTEGER" +
                    ");");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (lock) {
            // Any version change discards every stored record before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS table_network_info");
            db.execSQL("CREATE TABLE IF NOT EXISTS table_network_info(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "type INTEGER, " +
                    "time INTEGER, " +
                    "err_msg TEXT, " +
                    "failed_cause TEXT, " +
                    "network_status TEXT, " +
                    "request_url TEXT, " +
                    "request_body TEXT, " +
                    "request_method TEXT, " +
                    "response_code INTEGER, " +
                    "response_body INTEGER" +
                    ");");
        }
    }
}
