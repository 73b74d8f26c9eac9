package com.pm.awesome.clean.notification_clean

import android.graphics.drawable.Drawable

/**
 * One app row of the intercept settings; the stored intercept list holds the package names joined
 * by '&', and parse reads one of them.
 */
class AppItem {
    private var packageName = ""
    var title: String? = null
    var icon: Drawable? = null
    /**
     * Null counts as off. The listeners compare it with == true and != true.
     */
    var enabled: Boolean? = false

    fun parse(data: String) {
        // Spaces around an '&'-separated part are dropped.
        packageName = data.trim()
    }

    fun getPackageName(): String = packageName

    fun setLabel(label: String) {
        title = label
    }

    fun setChecked(checked: Boolean) {
        enabled = checked
    }

    fun isChecked(): Boolean? = enabled
}
