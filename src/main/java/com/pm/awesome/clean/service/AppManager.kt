package com.pm.awesome.clean.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Listens for apps being installed or removed and passes each event to SceneManager. */
class AppManager(private val context: Context) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // For "package:name" data, the scheme-specific part is the package name. Without data
            // the intent is ignored.
            val packageName = intent.data?.schemeSpecificPart ?: return
            // An update sends REMOVED and ADDED with EXTRA_REPLACING; it is neither scene.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return
            }
            when (intent.action) {
                Intent.ACTION_PACKAGE_ADDED -> SceneManager.getInstance().onPackageAdded(context, packageName)
                Intent.ACTION_PACKAGE_REMOVED -> SceneManager.getInstance().onPackageRemoved(context, packageName)
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry package: data. Without this scheme the filter matches none of
        // them.
        filter.addDataScheme("package")
        context.registerReceiver(receiver, filter)
    }

    companion object {
        @JvmField
        var instance: AppManager? = null
    }
}
