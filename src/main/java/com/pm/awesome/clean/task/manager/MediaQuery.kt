/*
 * Turns files into CleanItems grouped by the day they were last modified, and reads the MediaStore
 * image table into such items paired with their album name. The image query feeds ScanManager's
 * shared progress counters: it adds the row count as work, reports one unit per row it reads, and
 * checks the caller's alive flag before each row so a cancelled pass stops early.
 */
package com.pm.awesome.clean.task.manager

import android.content.Context
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Builds [CleanItem]s from files and from the MediaStore image table. */
internal object MediaQuery {

    fun item(file: File): CleanItem {
        val item = CleanItem(file.absolutePath, file.length())
        item.title = file.name
        item.time = file.lastModified()
        // Items from the same calendar day, in the default time zone, share one groupKey.
        item.groupKey = dayKey(item.time)
        item.uri = item.path
        return item
    }

    /**
     * A new formatter on each call, so scan threads calling at once share no SimpleDateFormat
     * state.
     */
    fun dayKey(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** Every image MediaStore knows, with its album (bucket) name; missing files are left out. */
    @Suppress("DEPRECATION")
    fun images(context: Context, alive: () -> Boolean): List<Pair<CleanItem, String>> {
        val result = ArrayList<Pair<CleanItem, String>>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        val cursor = try {
            context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)
        } catch (e: SecurityException) {
            // Without permission to read media, the result is simply an empty list.
            null
        } ?: return result
        cursor.use {
            ScanManager.addWork(it.count)
            while (it.moveToNext() && alive()) {
                val path = it.getString(0) ?: continue
                val file = File(path)
                // Progress is counted before the existence check, so rows whose file is gone still
                // advance the bar.
                ScanManager.progress(path)
                if (!file.isFile) continue
                // The album name falls back to the parent folder's name, then to an empty string.
                result.add(Pair(item(file), it.getString(1) ?: file.parentFile?.name ?: ""))
            }
        }
        return result
    }
}
