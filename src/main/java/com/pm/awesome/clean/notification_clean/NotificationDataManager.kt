package com.pm.awesome.clean.notification_clean

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.pm.awesome.clean.CleanApplication
import com.ralrobex.internal.core.room.AppDataBase
import com.ralrobex.internal.core.room.NotificationInfo

/**
 * Reads the intercepted notifications from the database and clears them. The list handed to the
 * callbacks is one shared instance, refilled in place on the main thread, so an adapter built on it
 * shows each refresh.
 */
class NotificationDataManager private constructor(private val context: Context) {

    private val items = ArrayList<NotificationInfo>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getNotifications(callback: (ArrayList<NotificationInfo>) -> Unit) {
        Thread {
            // The database is read off the main thread. A null DAO throws here and ends this
            // thread.
            val loaded = AppDataBase.getInstance(context).getEntityDao()!!.getNotifications()
            for (info in loaded) {
                try {
                    // If the icon fails to load, for example for a removed package, the row keeps
                    // its old icon.
                    info.icon = context.packageManager.getApplicationIcon(info.packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The shared list is changed only on the main thread, so an adapter never sees it
            // change while it lays out.
            mainHandler.post {
                // Rows already shown keep their selection across a refresh.
                val selectedIds = items.filter { it.selected }.map { it.id }.toHashSet()
                for (info in loaded) {
                    info.selected = selectedIds.contains(info.id)
                }
                items.clear()
                items.addAll(loaded)
                callback(items)
            }
        }.start()
    }

    /**
     * Clears the given notifications: they are marked cleared in the database, and their keys go to
     * the listener service, which cancels any still in the status bar.
     */
    fun setSelectedItems(list: List<NotificationInfo>, callback: (() -> Unit)?) {
        // Copied so the caller may change its list after this call.
        val chosen = ArrayList(list)
        Thread {
            val dao = AppDataBase.getInstance(context).getEntityDao()!!
            val keys = ArrayList<String>()
            for (info in chosen) {
                dao.setCleared(info.id)
                // Rows without a key are marked cleared but cancel nothing.
                info.key?.let { keys.add(it) }
            }
            val intent = Intent(NotificationCleanFunctionListenerService.clearAction)
            // setPackage limits delivery to this app's own receivers.
            intent.setPackage(context.packageName)
            intent.putStringArrayListExtra("key", keys)
            context.sendBroadcast(intent)
            // Runs on the main thread after every row is marked and the broadcast is sent.
            mainHandler.post { callback?.invoke() }
        }.start()
    }

    companion object {
        @Volatile
        private var instance: NotificationDataManager? = null

        @JvmStatic
        fun getInstance(): NotificationDataManager {
            if (instance == null) {
                synchronized(NotificationDataManager::class.java) {
                    if (instance == null) {
                        // CleanApplication.instance must be set before the first call.
                        instance = NotificationDataManager(CleanApplication.instance)
                    }
                }
            }
            return instance!!
        }
    }
}
