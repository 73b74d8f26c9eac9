package com.pm.awesome.clean.utils

import android.content.Context
import android.view.WindowManager
import com.pm.awesome.clean.CleanApplication

/** Screen sizes in pixels, read from the real display. */
object DisplayUtil {

    private val context: Context get() = CleanApplication.instance

    @JvmStatic
    val screenWidth: Int
        get() = realSize().x

    @JvmStatic
    val screenHeight: Int
        get() = realSize().y

    /** Height of the navigation bar. */
    @JvmStatic
    val navHeight: Int
        get() = AppUtils.getNavigationBarHeight(context)

    /** Horizontal distance a view travels to leave the screen: the screen width. */
    @JvmStatic
    val margin: Int
        get() = screenWidth

    /**
     * The real size includes the status and navigation bars, so these are full panel dimensions
     * rather than the app window's. The size is read on every access, so it follows rotation.
     */
    private fun realSize(): android.graphics.Point {
        val point = android.graphics.Point()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point
    }
}
