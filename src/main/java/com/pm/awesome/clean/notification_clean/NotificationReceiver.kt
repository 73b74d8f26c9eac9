package com.pm.awesome.clean.notification_clean

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives "notificationUiUpdateBroadCasts": method "add" means the listener stored a new
 * notification, anything else asks for a full refresh.
 */
class NotificationReceiver(private val callback: NotificationCleanCallback) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing method extra means a full refresh.
        if (intent.getStringExtra("method") == "add") {
            callback.onDataChanged()
        } else {
            callback.onDataRefresh()
        }
    }
}
