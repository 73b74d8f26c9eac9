package com.ralrobex.internal.core.room

import androidx.room.Database
import androidx.room.RoomDatabase

import app.cleaner.core.storage.junk.model.JunkItem
import app.cleaner.core.storage.cache.CacheItem
import app.cleaner.core.storage.cache.EntityDao
import app.cleaner.core.storage.dao.CacheDao

/**
 * Room version 6 with exportSchema = false: no schema JSON is written, so schema changes need the
 * version bumped and a migration or destructive fallback supplied by the builder.
 */
@Database(
        entities = [JunkItem::class, CacheItem::class],
        version = 6,
        exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun getCacheDao(): CacheDao?
    abstract fun getEntityDao(): EntityDao?

    companion object {

        // Shared singleton slot; stays null until assigned, so callers must check before use.
        @JvmField
        var instance: AppDataBase? = null

    }

}
