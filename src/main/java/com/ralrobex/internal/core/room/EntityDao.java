/*
 * Room DAO for notification_info rows: adds a notification, lists those not yet cleared with the
 * newest post first, and marks one cleared by its id.
 */
package com.ralrobex.internal.core.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/** Stored notifications of the notification cleaner. */
@Dao
public interface EntityDao {
    @Insert
    void insert(NotificationInfo info);

    @Query("SELECT * FROM notification_info WHERE cleared = 0 ORDER BY postTime DESC")
    List<NotificationInfo> getNotifications();

    @Query("UPDATE notification_info SET cleared = 1 WHERE id = :id")
    void setCleared(long id);
}
