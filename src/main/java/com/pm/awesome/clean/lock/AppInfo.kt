package com.pm.awesome.clean.lock

import android.graphics.drawable.Drawable

/**
 * One installed app, as the app lock, the save-battery list and the uninstall list show it.
 */
class AppInfo(var packageName: String = "", var appName: String = "") {
    var icon: Drawable? = null

    /** App lock: the app asks for the password when it comes to the foreground. */
    var isLockEnabled = false

    /** App lock: bit 2 marks an app recommended for locking. */
    var flags = 0

    /** Uninstall list: size of the app's code and data, in bytes. */
    var size = 0L
    var installTime = 0L
    var lastUsedTime = 0L

    /** Save battery: time in the foreground over the last day, in ms. */
    var usage = 0L

    /** Selected in the save-battery or uninstall list. */
    var checked = false

    fun isLocked() = isLockEnabled

    /**
     * Only this object changes. AppLockManager.updateApp saves the flag.
     */
    fun setLocked(locked: Boolean) {
        isLockEnabled = locked
    }
}
