package com.pm.awesome.clean.notification_clean

/** Lets the clear receiver hand the received keys back to the listener service. */
interface PendingCallback {
    fun onEmptyList()
    fun cancelPendingNotifications()
}
