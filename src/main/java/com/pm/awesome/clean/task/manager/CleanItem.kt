package com.pm.awesome.clean.task.manager

import android.graphics.drawable.Drawable

/**
 * One file found by the deep scan (photo, screenshot, bag image, video, music or APK). The
 * selection flag is read under three names: `checked`, `selected` and `isSelected`.
 */
class CleanItem(var path: String = "", var size: Long = 0L) {
    /**
     * The one flag behind all three selection names.
     */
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

    var title = ""
    var description = ""
    /** 12 music, 13 APK (shows [icon]), 0 other files. */
    var type = 0
    var icon: Drawable? = null
    /** What a thumbnail loads: the app icon for an APK, else the file path. */
    var uri: Any? = null
    /** Last modified time in milliseconds. */
    var time = 0L
    var packageName = ""
    var isInstalled = false
    /** The subgroup key, the day the file was last modified (yyyy-MM-dd). */
    var groupKey = ""
}
