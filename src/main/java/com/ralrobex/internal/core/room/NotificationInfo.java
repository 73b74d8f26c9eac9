package com.ralrobex.internal.core.room;

import android.graphics.drawable.Drawable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A notification intercepted by the notification cleaner. The stored columns are written by the
 * listener service; icon and selected are filled in for the list screen only.
 */
@Entity(tableName = "notification_info")
public class NotificationInfo {
    /**
     * Leave at 0 for a new row so the insert assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String key;
    private long postTime;
    private String packageName;
    private String channelId;
    private String content;
    /**
     * Stored as 0 or 1. Only rows with 0 appear in getNotifications.
     */
    private boolean cleared;

    @Ignore
    private Drawable icon;
    @Ignore
    private boolean selected;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public long getPostTime() { return postTime; }
    public void setPostTime(long postTime) { this.postTime = postTime; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public boolean isCleared() { return cleared; }
    public void setCleared(boolean cleared) { this.cleared = cleared; }

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }

    // The list shows the text and the post time under these names.
    public String getDescription() { return content; }
    public long getTime() { return postTime; }

    public boolean isSelected() { return selected; }
    /**
     * Reads the same field as isSelected under a get-prefixed name.
     */
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
