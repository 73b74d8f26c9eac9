/*
 * Exposes two boolean switches over the private scene_config preferences, both on when unset. Each
 * read goes straight to the preferences; each write is applied asynchronously.
 */
package com.pm.awesome.clean.service

import android.content.Context
import android.content.SharedPreferences

/** The install and uninstall scene switches, kept in SharedPreferences. */
class SceneConfig private constructor(private val prefs: SharedPreferences) {

    var installScene: Boolean
        get() = prefs.getBoolean("install_scene", true)
        set(value) = prefs.edit().putBoolean("install_scene", value).apply()

    var uninstallScene: Boolean
        get() = prefs.getBoolean("uninstall_scene", true)
        set(value) = prefs.edit().putBoolean("uninstall_scene", value).apply()

    companion object {
        @JvmStatic
        fun get(context: Context): SceneConfig {
            // Each call builds a new wrapper over the same file, using the application context.
            return SceneConfig(context.applicationContext.getSharedPreferences("scene_config", Context.MODE_PRIVATE))
        }
    }
}
