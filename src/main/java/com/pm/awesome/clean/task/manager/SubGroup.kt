package com.pm.awesome.clean.task.manager

import java.util.concurrent.CopyOnWriteArrayList

/** The items of one [CleanGroup] that share a [key] (a day); the key is also the title. */
class SubGroup {
    /**
     * Serves as both the grouping key and the shown title.
     */
    var key = ""
    val title: String
        get() = key
    val items = CopyOnWriteArrayList<CleanItem>()
    val data: CopyOnWriteArrayList<CleanItem>
        get() = items
    /**
     * Recomputed from the current items on every read.
     */
    val size: Long
        get() = items.sumOf { it.size }
    var checkAll = false
    var checked: Boolean
        get() = checkAll
        set(value) { checkAll = value }
    var expanded = false
}
