package com.pm.awesome.clean.task.manager

import android.content.Context
import com.pets.vacation.android.R
import com.pm.awesome.clean.CleanApplication
import com.pm.awesome.clean.utils.formatSize
import java.io.File

/** Builds the one-click list rows from the scan result and back. */
object JunkItemUtils {

    /**
     * The index in this array is the groupId, so groupedItems must list its groups in this same
     * order.
     */
    private val GROUP_NAMES = intArrayOf(
        R.string.junk_group_cache, R.string.junk_group_thumbnail, R.string.junk_group_temp,
        R.string.junk_group_empty_folder, R.string.junk_group_apk, R.string.junk_group_residual
    )

    /** The rows of the current scan result: per group a header followed by its files. */
    @JvmStatic
    fun loadJunkItems(context: Context?): List<JunkItem> {
        val children = ArrayList<JunkItem>()
        // The position of each group in groupedItems becomes the groupId of its rows.
        CleanManager.getInstance().scanResult.groupedItems.forEachIndexed { group, items ->
            for (sub in items) {
                children.add(JunkItem().apply {
                    name = sub.name
                    filePath = sub.path
                    size = sub.size
                    groupId = group
                })
            }
        }
        // A null context falls back to the application context.
        return buildRows(context ?: CleanApplication.instance, children)
    }

    @JvmStatic
    fun getJunkItems(context: Context?): List<JunkItem> = loadJunkItems(context)

    /** Adds the six group headers (sizes summed, all checked, collapsed) in front of their rows. */
    @JvmStatic
    fun buildRows(context: Context, children: List<JunkItem>): ArrayList<JunkItem> {
        val rows = ArrayList<JunkItem>()
        for (group in GROUP_NAMES.indices) {
            // Only ids 0 to 5 get a header; children with any other groupId are left out of the
            // rows.
            val items = children.filter { it.groupId == group }
            val header = JunkItem().apply {
                isGroup = true
                groupId = group
                name = context.getString(GROUP_NAMES[group])
                size = items.sumOf { it.size }
                sizeText = formatSize(size)
                // 0 means all children are checked, which matches the children being checked
                // below.
                checkState = 0
            }
            rows.add(header)
            for (item in items) {
                item.sizeText = formatSize(item.size)
                item.iconRes = R.drawable.icon_junk_file
                item.isUseGlide = true
                item.isChildChecked = true
                rows.add(item)
            }
        }
        return rows
    }

    /** The checked, not yet cleaned files of [group] in [items]. */
    @JvmStatic
    fun getSubItems(items: List<JunkItem>, group: Int): List<JunkSubItem> =
        items.filter { it.groupId == group && it.isChecked && !it.isCleaned && it.filePath != null }
            .map { JunkSubItem(it.filePath!!, it.size, CleanManager.typeOf(group), it.name ?: "") }

    /** Bytes used by [file], counting everything below a folder. */
    @JvmStatic
    fun sizeOf(file: File): Long {
        // A plain file returns its own length. A path that does not exist returns 0.
        if (!file.isDirectory) return file.length()
        // A folder that cannot be listed counts as 0 bytes.
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }
}
