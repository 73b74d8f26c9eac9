/*
 * Intercepts posted notifications from apps on the stored intercept list, saves their content to a
 * Room table, tells the UI to refresh and removes them from the shade. A ClearReceiver registered
 * for the life of the service takes lists of notification keys by broadcast, puts them in the
 * shared pendingKeys and calls back into the service to cancel them. The companion checks listener
 * access and forces a rebind. Each posted notification is matched against the stored list again,
 * so changes to the stored list take effect for the next notification without a restart.
 */
package com.pm.awesome.clean.notification_clean

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import com.pm.awesome.clean.utils.AppConfig
import com.ralrobex.internal.core.room.AppDataBase
import com.ralrobex.internal.core.room.NotificationInfo

class NotificationCleanFunctionListenerService : NotificationListenerService(), PendingCallback {

    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    var clearReceiver: ClearReceiver? = null

    override fun onCreate() {
        super.onCreate()
        clearReceiver = ClearReceiver(this)
        val filter = IntentFilter()
        filter.addAction(clearAction)
        // From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED limits
        // it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(clearReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(clearReceiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the receiver must not outlive the service.
        unregisterReceiver(clearReceiver)
    }

    override fun onEmptyList() { }

    override fun onNotificationRemoved(sbn: StatusBarNotification) { }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (AppConfig.isInterceptEnabled()) {
            val storedApps = AppConfig.getInterceptedApps()
            val interceptList = ArrayList<AppItem>()

            // The stored list is a single string of entries joined by '&'; each entry is parsed
            // into an AppItem.
            val appData = storedApps.split("&")
            for (item in appData) {
                val entry = AppItem()
                entry.parse(item)
                interceptList.add(entry)
            }

            for (app in interceptList) {
                // Only the first matching entry is handled, since the branch ends with return.
                if (app.getPackageName() == sbn.getPackageName()) {
                    val extras = sbn.getNotification().extras
                    val title = extras.getCharSequence("android.title")?.toString()
                    val text = extras.getCharSequence("android.text")?.toString()
                    // Channels exist from API 26 on; the id is a string on the notification.
                    val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) sbn.notification.channelId else null

                    // Title and text both gate the insert, but only the text is saved as content.
                    // A matching notification with an empty title or text is still cancelled
                    // below; it is just not stored.
                    if (title != null && title != "" && text != null &&
                        text != "" && sbn.getPackageName() != null && sbn.getPackageName() != "") {
                        val entryInfo = NotificationInfo()
                        entryInfo.setCleared(false)
                        entryInfo.setKey(sbn.getKey())
                        entryInfo.setPostTime(sbn.getPostTime())
                        entryInfo.setPackageName(sbn.getPackageName())
                        entryInfo.setChannelId(channelId)
                        entryInfo.setContent(text)
                        // The record is written with cleared set to false and the notification
                        // key, so it can be cancelled later by key.
                        AppDataBase.getInstance(this).getEntityDao()!!.insert(entryInfo)
                    }

                    // Debug message; the result is not used
                    "NotificationListFragment --> ".plus(" post = ")
                        .plus(getActiveNotifications().size)

                    // The "add" method extra tells receivers of this action that a new entry was
                    // stored; it is sent even when nothing was inserted.
                    val broadcast = Intent()
                    broadcast.setAction("notificationUiUpdateBroadCasts")
                    broadcast.putExtra("method", "add")
                    sendBroadcast(broadcast)

                    // Removing the notification by its key after it has been saved is what takes
                    // it out of the shade.
                    cancelNotification(sbn.getKey())
                    return
                }
            }
        }
    }

    /**
     * Reads the shared companion pendingKeys, so the receiver must set them before calling this; a
     * null list does nothing.
     */
    override fun cancelPendingNotifications() {
        if (pendingKeys != null) {
            for (key in pendingKeys!!) {
                cancelNotification(key)
            }
        }
    }

    /**
     * Only acts on clearAction broadcasts; the "key" extra is an ArrayList of notification keys.
     */
    class ClearReceiver(var listener: PendingCallback?) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()
            if (action == clearAction) {
                // Replaces any earlier pending list, even with null when the extra is absent.
                pendingKeys = intent.getStringArrayListExtra("key")
                listener?.cancelPendingNotifications()
            }
        }
    }

    companion object {
        /**
         * Shared across instances through the companion; the last received list stays until the
         * next clear broadcast.
         */
        var pendingKeys: ArrayList<String>? = null

        // Forces the system to reconnect the listener once access has been granted
        fun restartListener(context: Context) {
            try {
                val packageName = context.getPackageName()
                val listeners = Settings.Secure.getString(
                    context.getContentResolver(),
                    "enabled_notification_listeners"
                )

                var isAllowed = false
                // Same access check as in NotificationCleanActivity; without access a rebind is
                // skipped.
                if (listeners != null && !TextUtils.isEmpty(listeners)) {
                    val array = listeners.split(":")
                    for (item in array) {
                        val componentName = ComponentName.unflattenFromString(item)
                        if (componentName != null && 
                            TextUtils.equals(packageName, componentName.packageName)) {
                            isAllowed = true
                            break
                        }
                    }
                }

                if (!isAllowed) {
                    return
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NotificationListenerService.requestRebind(ComponentName(context, NotificationCleanFunctionListenerService::class.java))
                } else {
                    // Older versions rebind when the component is disabled and enabled again
                    val pm = context.getPackageManager()
                    // Disabling and then enabling the component, with DONT_KILL_APP, keeps the app
                    // process alive while the system drops the listener and binds it again.
                    pm.setComponentEnabledSetting(
                        ComponentName(context, NotificationCleanFunctionListenerService::class.java),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    pm.setComponentEnabledSetting(
                        ComponentName(context, NotificationCleanFunctionListenerService::class.java),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The same string is used both for the IntentFilter and for the check in onReceive.
         */
        val clearAction: String
            get() = "clearNotifiactionBroadCasts"
    }
}
