/*
 * Keeps the live-wallpaper paths as plain strings in the private wallpaper_prefs file; a putString
 * is applied in memory at once and written to disk in the background.
 */
package com.pm.awesome.clean.utils

import android.content.Context
import com.pm.awesome.clean.CleanApplication

/** Paths of the live-wallpaper image (wallpaper_src, wallpaper_src_old, temp_wallpaper_src). */
object WallpaperPrefs {
    @JvmField
    val instance = this

    private val prefs get() = CleanApplication.instance.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
