/*
 * Posts the install and uninstall scene notifications. Each open hook resolves its title and text
 * from string resources and passes them to one private builder. The builder makes a tap intent to
 * SplashActivity, creates the channel if needed and posts the notification.
 */
package com.pm.awesome.clean.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.SplashActivity
import com.pm.awesome.clean.utils.AppUtils

/**
 * The install and uninstall scenes: a notification that leads to one-click clean (target 1001),
 * which finds the new app's cache or the removed app's leftovers.
 */
open class SceneCallback {

    open fun onAppInstalled(context: Context, packageName: String) {
        // The installed app's label fills the title's placeholder.
        val name = appName(context, packageName)
        showNotification(context, context.getString(R.string.scene_install_title, name), context.getString(R.string.scene_install_content))
    }

    open fun onAppUninstalled(context: Context, packageName: String) {
        // Unlike the install title, this one takes no app name.
        showNotification(context, context.getString(R.string.scene_uninstall_title), context.getString(R.string.scene_uninstall_content))
    }

    private fun appName(context: Context, packageName: String): String {
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (e: Exception) {
            packageName
        }
    }

    private fun showNotification(context: Context, title: String, content: String) {
        val intent = Intent(context, SplashActivity::class.java)
        AppUtils.putNotificationExtras(intent, 1, 1001)
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
        // its extras on each call. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(context, 1011, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = context.packageName + ".channel_scene"
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating one that already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, "scene", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_ntf_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        // A fixed notification id means a newer scene notification, install or uninstall, replaces
        // one still showing.
        manager.notify(211, notification)
    }
}
