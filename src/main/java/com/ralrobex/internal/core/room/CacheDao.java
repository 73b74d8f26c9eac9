package com.ralrobex.internal.core.room;

import androidx.room.Dao;

/** Dao of the cache_item table; nothing in the app reads or writes it yet. */
@Dao
public interface CacheDao {
}
