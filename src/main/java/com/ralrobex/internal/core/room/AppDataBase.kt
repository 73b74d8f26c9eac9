/*
 * Defines the Room database over three entity tables and hands out one shared instance, built
 * lazily with double-checked locking.
 */
package com.ralrobex.internal.core.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.pm.awesome.clean.task.manager.JunkItem

/**
 * If version is raised without a migration, fallbackToDestructiveMigration drops and recreates the
 * tables, losing stored rows.
 */
@Database(
        entities = [JunkItem::class, CacheItem::class, NotificationInfo::class],
        version = 6,
        exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun getCacheDao(): CacheDao?
    abstract fun getEntityDao(): EntityDao?

    companion object {

        // Shared singleton slot, filled by the first getInstance call.
        @JvmField
        var instance: AppDataBase? = null

        // The notification listener inserts on its main thread, hence allowMainThreadQueries.
        @JvmStatic
        fun getInstance(context: Context): AppDataBase {
            // The outer check skips locking once built; the inner one stops two threads that both
            // saw null from building twice.
            if (instance == null) {
                synchronized(AppDataBase::class.java) {
                    if (instance == null) {
                        // Using applicationContext keeps the database from holding on to a
                        // caller's Activity.
                        instance = Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "app_database")
                                .allowMainThreadQueries()
                                .fallbackToDestructiveMigration()
                                .build()
                    }
                }
            }
            return instance!!
        }

    }

}
