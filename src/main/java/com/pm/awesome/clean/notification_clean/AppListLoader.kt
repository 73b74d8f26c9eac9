package com.pm.awesome.clean.notification_clean

/** Loads the installed apps off the main thread, then shows both lists. */
class AppListLoader(private val activity: NotificationSettingActivity) : Thread() {
    override fun run() {
        NotificationSettingActivity.loadInstalledApps(activity)
        activity.runOnUiThread {
            // The activity may finish while apps load. The lists and dialog are then left alone.
            if (!activity.isFinishing) {
                NotificationSettingActivity.refreshLists(activity)
                activity.hideDialog()
            }
        }
    }
}
