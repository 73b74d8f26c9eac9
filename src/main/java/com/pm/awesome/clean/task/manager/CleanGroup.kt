package com.pm.awesome.clean.task.manager

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A named group of [CleanItem]s (a photo album, a bag image folder or a video folder), with its
 * items also split into day [subGroups]. `name` and `folderName` are one value, and so are
 * `data`/`items`, `albumAndItemBeans`/`subGroups` and `checked`/`selected`/`isSelected`.
 */
class CleanGroup {
    var name = ""
    var folderName: String
        get() = name
        set(value) { name = value }
    var size = 0L
    var checked = false
    var selected: Boolean
        get() = checked
        set(value) { checked = value }
    /**
     * Without its own JVM name, this setter would clash with the setter of selected, since both
     * compile to setSelected.
     */
    @set:JvmName("setSelectedState")
    var isSelected: Boolean
        get() = checked
        set(value) { checked = value }
    var expanded = false
    val data = CopyOnWriteArrayList<CleanItem>()
    val items: CopyOnWriteArrayList<CleanItem>
        get() = data
    val albumAndItemBeans = CopyOnWriteArrayList<SubGroup>()
    val subGroups: CopyOnWriteArrayList<SubGroup>
        get() = albumAndItemBeans

    fun addItem(item: CleanItem) {
        data.add(item)
        // size is a running sum, so items added straight to data are not counted until refresh.
        size += item.size
    }

    /** Drops items whose file is gone and recomputes the size and the group check. */
    fun refresh() {
        // Checks each file on disk, so this does file I/O per item.
        data.removeAll { !File(it.path).exists() }
        size = data.sumOf { it.size }
        // An empty group is never checked.
        checked = data.isNotEmpty() && data.all { it.checked }
    }

    /** Splits the items into subgroups by [CleanItem.groupKey], newest day first. */
    fun buildSubGroups() {
        albumAndItemBeans.clear()
        // Sorting first makes both the day subgroups and the items within each day newest first.
        for (item in data.sortedByDescending { it.time }) {
            val subGroup = albumAndItemBeans.firstOrNull { it.key == item.groupKey }
                ?: SubGroup().also {
                    it.key = item.groupKey
                    albumAndItemBeans.add(it)
                }
            subGroup.items.add(item)
        }
    }
}
