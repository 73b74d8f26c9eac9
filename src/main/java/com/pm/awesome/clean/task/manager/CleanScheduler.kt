package com.pm.awesome.clean.task.manager

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pm.awesome.clean.CleanApplication
import com.ralrobex.internal.core.room.AppDataBase
import java.io.File
import kotlin.concurrent.thread

/**
 * Keeps the rows of the last junk scan in the `junk_item` table, so the one-click page can show
 * them again without scanning (for example when opened from the daily junk notification).
 */
class CleanScheduler {

    interface Listener {
        /** Called on the main thread with the stored rows (group headers rebuilt) that still exist on disk. */
        fun onLoaded(items: ArrayList<JunkItem>)
    }

    /**
     * In this file it is called only from worker threads.
     */
    fun database(context: Context): SupportSQLiteDatabase =
        AppDataBase.getInstance(context).openHelper.writableDatabase

    /** Replaces the stored rows with the files of [items]; group headers are not stored. */
    fun saveJunkItems(items: List<JunkItem>) {
        // The rows are filtered on the caller's thread, before the write thread starts.
        val rows = items.filter { !it.isGroup && !it.isCleaned }
        thread { write(rows) }
    }

    /** The worker's form of [saveJunkItems]: the stored result is cleared and replaced by [list]. */
    fun clean(list: List<JunkItem>) = saveJunkItems(list)

    /**
     * Writes are serialized, and each one replaces the whole table.
     */
    @Synchronized
    fun write(rows: List<JunkItem>) {
        val db = database(CleanApplication.instance)
        // The delete and the inserts commit together. A failure before setTransactionSuccessful
        // leaves the old rows.
        db.beginTransaction()
        try {
            db.delete("junk_item", null, null)
            for (item in rows) {
                val values = ContentValues()
                values.put("name", item.name)
                values.put("filePath", item.filePath)
                values.put("size", item.size)
                values.put("groupId", item.groupId)
                db.insert("junk_item", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Loads the stored rows on a worker thread, hands them to [CleanManager] and then to [listener]. */
    fun scan(listener: Listener) {
        val context = CleanApplication.instance
        thread {
            val rows = ArrayList<JunkItem>()
            // Rows come back ordered by id.
            database(context).query("SELECT id, name, filePath, size, groupId FROM junk_item ORDER BY id").use { c ->
                while (c.moveToNext()) {
                    // Rows without a path, or whose file is gone, are left out but stay in the
                    // table.
                    val path = c.getString(2) ?: continue
                    if (!File(path).exists()) continue
                    rows.add(JunkItem().apply {
                        id = c.getLong(0)
                        name = c.getString(1)
                        filePath = path
                        size = c.getLong(3)
                        groupId = c.getInt(4)
                    })
                }
            }
            // The manager's result is restored on this worker thread before the page gets the
            // rows.
            CleanManager.getInstance().restore(rows)
            val items = JunkItemUtils.buildRows(context, rows)
            // The listener always runs on the main thread.
            Handler(Looper.getMainLooper()).post { listener.onLoaded(items) }
        }
    }

    companion object {
        @JvmField
        var instance: CleanScheduler? = null

        @JvmStatic
        fun getInstance(): CleanScheduler = synchronized(CleanScheduler::class.java) {
            // Created on the first call, under the class lock.
            instance ?: CleanScheduler().also { instance = it }
        }
    }
}
