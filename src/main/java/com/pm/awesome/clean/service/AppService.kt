/*
 * Runs as a started, unbound service: every start command registers a new SceneCallback with
 * SceneManager and creates the shared AppManager from the application context if none exists yet.
 * The companion's start() launches it at most once while started stays true.
 */
package com.pm.awesome.clean.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class AppService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            SceneManager.getInstance().register(SceneCallback())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (AppManager.instance == null) {
            AppManager.instance = AppManager(applicationContext)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        // Set once the service has been requested, so it is only started one time
        @JvmField
        var started = false

        @JvmStatic
        fun start(context: Context) {
            try {
                if (started) {
                    return
                }
                // Set before startService and cleared in the catch, so a failed launch can be
                // retried by a later start() call.
                started = true
                val intent = Intent(context, AppService::class.java)
                context.startService(intent)
            } catch (ignore: Exception) {
                started = false
            }
        }
    }
}
