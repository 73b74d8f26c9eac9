/*
 * Room entity for the cache_item table: one row per cached file, holding its path and size under
 * an id the database assigns.
 */
package com.ralrobex.internal.core.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A cached file recorded by path and size. */
@Entity(tableName = "cache_item")
public class CacheItem {
    /**
     * With autoGenerate, an id of 0 on insert lets the database pick the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String path;
    private long size;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
