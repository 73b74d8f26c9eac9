/*
 * Implements EntityDao over a RoomDatabase with hand-written SQL. Inserts bind a NotificationInfo
 * field by field into a prepared INSERT, reads map each cursor row back into a new
 * NotificationInfo, and setCleared reuses one shared UPDATE statement. Insert and update each run
 * inside their own transaction, and all three methods first assert that no suspending transaction
 * is open on this thread.
 */
package com.ralrobex.internal.core.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class EntityDao_Impl implements EntityDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<NotificationInfo> notificationInsertionAdapter;
    private final SharedSQLiteStatement setClearedStatement;

    public EntityDao_Impl(RoomDatabase db) {
        database = db;
        // The bind indexes follow the column order of the INSERT below.
        notificationInsertionAdapter = new EntityInsertionAdapter<NotificationInfo>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the row id; any other
                // id is inserted as given, and INSERT OR ABORT fails the insert on a duplicate
                // key.
                return "INSERT OR ABORT INTO `notification_info` (`id`,`key`,`postTime`,`packageName`,`channelId`,`content`,`cleared`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationInfo info) {
                statement.bindLong(1, info.getId());
                bindString(statement, 2, info.getKey());
                statement.bindLong(3, info.getPostTime());
                bindString(statement, 4, info.getPackageName());
                bindString(statement, 5, info.getChannelId());
                bindString(statement, 6, info.getContent());
                // The boolean is stored as 1 or 0, and getNotifications turns it back with != 0.
                statement.bindLong(7, info.isCleared() ? 1 : 0);
            }
        };
        setClearedStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE notification_info SET cleared = 1 WHERE id = ?";
            }
        };
    }

    /**
     * Binds NULL for a null string rather than handing null to bindString; used for every text
     * column, since any of them may be null.
     */
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(NotificationInfo info) {
        database.assertNotSuspendingTransaction();
        // The insert commits only if it completes: an exception skips setTransactionSuccessful, so
        // endTransaction rolls it back.
        database.beginTransaction();
        try {
            notificationInsertionAdapter.insert(info);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<NotificationInfo> getNotifications() {
        // The query has no bind arguments, hence 0; the acquired query object goes back to Room in
        // the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_info WHERE cleared = 0 ORDER BY postTime DESC", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Column indexes are looked up once by name, so the column order of SELECT * does not
            // matter; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int postTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postTime");
            int packageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int channelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int clearedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cleared");
            // Sized to the row count; with no uncleared rows the result is an empty list, never
            // null.
            List<NotificationInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.setId(cursor.getLong(idIndex));
                info.setKey(cursor.getString(keyIndex));
                info.setPostTime(cursor.getLong(postTimeIndex));
                info.setPackageName(cursor.getString(packageIndex));
                info.setChannelId(cursor.getString(channelIndex));
                info.setContent(cursor.getString(contentIndex));
                info.setCleared(cursor.getInt(clearedIndex) != 0);
                result.add(info);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void setCleared(long id) {
        database.assertNotSuspendingTransaction();
        // The one shared compiled statement is handed out here; binding the id on each call
        // replaces the previous id, and release in finally returns the statement for the next
        // caller.
        SupportSQLiteStatement statement = setClearedStatement.acquire();
        statement.bindLong(1, id);
        database.beginTransaction();
        try {
            // An id with no matching row updates nothing and raises no error.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            setClearedStatement.release(statement);
        }
    }
}
