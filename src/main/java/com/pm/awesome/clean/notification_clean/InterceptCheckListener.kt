package com.pm.awesome.clean.notification_clean

/**
 * A switch turned on in the not-intercepted list moves that app to the intercepted list, and the
 * choice is saved.
 */
class InterceptCheckListener(private val activity: NotificationSettingActivity) : () -> Unit {
    override fun invoke() {
        val moved = activity.unInterceptList.filter { it.isChecked() == true }
        // AppItem has no equals, so the rows are removed by identity.
        activity.unInterceptList.removeAll(moved)
        activity.interceptList.addAll(moved)
        NotificationSettingActivity.refreshLists(activity)
        NotificationSettingActivity.saveSelection(activity)
    }
}

/**
 * A switch turned off in the intercepted list moves that app back to the not-intercepted list, and
 * the choice is saved.
 */
class UnInterceptCheckListener(private val activity: NotificationSettingActivity) : () -> Unit {
    override fun invoke() {
        // A null state counts as off here.
        val moved = activity.interceptList.filter { it.isChecked() != true }
        activity.interceptList.removeAll(moved)
        // Moved apps go to the top of the not-intercepted list.
        activity.unInterceptList.addAll(0, moved)
        NotificationSettingActivity.refreshLists(activity)
        NotificationSettingActivity.saveSelection(activity)
    }
}
