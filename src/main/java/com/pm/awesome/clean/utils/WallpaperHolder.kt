package com.pm.awesome.clean.utils

import android.content.Context

/**
 * Which features have been used in this run, by feature: 0 WeChat, 1 boost, 2 short video,
 * 3 deep clean, 4 cooling, 5 battery, 6 QQ. The permanent notification shows a used feature's
 * icon in its light ("_w") style.
 */
class WallpaperHolder(context: Context? = null) {

    var index: Int = 0

    /**
     * There is one slot per feature, 0 to 6. Out-of-range features are ignored on write and read
     * as 0. State lives only in memory, so it is lost when the process dies.
     */
    private val used = IntArray(7)

    /** Marks [feature] as used. */
    fun setMode(feature: Int) {
        if (feature in used.indices) used[feature] = 1
    }

    /**
     * These are aliases of setMode; all mark the feature as used.
     */
    fun record(feature: Int) = setMode(feature)
    fun update(feature: Int) = setMode(feature)
    fun markUsed(feature: Int) = setMode(feature)
    fun markDone(feature: Int) = setMode(feature)

    /** 1 when [feature] has been used, else 0. */
    fun getStyle(feature: Int): Int = if (feature in used.indices) used[feature] else 0

    fun getStatus(feature: Int): Int = getStyle(feature)

    companion object {
        // The JvmName keeps the property's Java accessors from clashing with getInstance() and
        // setInstance() below.
        @get:JvmName("instanceValue")
        @set:JvmName("instanceValue")
        @JvmStatic
        var instance: WallpaperHolder = WallpaperHolder()

        @JvmStatic
        fun getInstance(): WallpaperHolder = instance

        @JvmStatic
        fun setInstance(holder: WallpaperHolder) {
            // This replaces the shared holder, so marks made on the old one are no longer seen.
            instance = holder
        }

        @JvmStatic
        fun holder(): WallpaperHolder = instance
    }
}
