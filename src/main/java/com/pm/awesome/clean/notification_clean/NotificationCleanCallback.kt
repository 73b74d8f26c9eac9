package com.pm.awesome.clean.notification_clean

/** Told by NotificationReceiver when the stored notifications changed. */
interface NotificationCleanCallback {
    /**
     * Full reload of the stored notifications.
     */
    fun onDataRefresh()
    /**
     * The listener stored one new notification.
     */
    fun onDataChanged()
}
