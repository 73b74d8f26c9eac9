package com.pm.awesome.clean.notification_clean

import com.pm.awesome.clean.utils.AppConfig

/** Stores the intercepted apps in the '&'-joined form that AppConfig.getInterceptedApps returns. */
object SelectionStore {
    fun save(apps: List<AppItem>) {
        // The list order is kept, and no '&' trails the last name.
        AppConfig.setInterceptedApps(apps.joinToString("&") { it.getPackageName() })
    }
}
