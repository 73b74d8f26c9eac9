/*
 * Implements the empty CacheDao, keeping only the database it was built with.
 */
package com.ralrobex.internal.core.room;

import androidx.room.RoomDatabase;

public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase database;

    public CacheDao_Impl(RoomDatabase db) {
        database = db;
    }
}
