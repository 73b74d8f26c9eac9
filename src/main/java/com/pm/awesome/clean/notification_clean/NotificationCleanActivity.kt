/*
 * Decides on each resume whether this app is among the system's enabled notification listeners and
 * shows the matching screen in the notification_fragment container. When access is granted it asks
 * the listener service to rebind and shows the list fragment; otherwise it shows the guide
 * fragment.
 */
package com.pm.awesome.clean.notification_clean

import android.content.ComponentName
import android.provider.Settings
import android.text.TextUtils
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.notification_clean.fragment.NotificationGuideFragment
import com.pm.awesome.clean.notification_clean.fragment.NotificationListFragment
import com.pm.awesome.clean.utils.AppUtils

class NotificationCleanActivity : BaseActivity() {
    override fun onResume() {
        super.onResume()
        val packageName = packageName
        // The setting holds flattened component names joined by ':', for example
        // "a.b/a.b.S:c.d/.T"; it may be null or empty when no listener is enabled.
        val listeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")

        var isAllowed = false
        if (listeners != null && !TextUtils.isEmpty(listeners)) {
            // Each part is unflattened and only its package is compared, so any enabled component
            // of this package counts as granted.
            val array = listeners.split(":")
            for (item in array) {
                val componentName = ComponentName.unflattenFromString(item)
                if (componentName != null && TextUtils.equals(packageName, componentName.packageName)) {
                    isAllowed = true
                    break
                }
            }
        }

        var targetFragment: BaseFragment
        if (isAllowed) {
            // Rebinding on every resume with access granted makes sure the listener is connected
            // before the list fragment is shown.
            NotificationCleanFunctionListenerService.restartListener(this)
            targetFragment = NotificationListFragment()
        } else {
            // The toast is shown only when the guide fragment's fromSettings flag is set and
            // access is still missing.
            if (NotificationGuideFragment.fromSettings) {
                AppUtils.showToast(this, getString(R.string.permission_failed))
            }
            targetFragment = NotificationGuideFragment()
        }

        // The fragment is replaced on every resume, so a fresh fragment is built each time the
        // activity comes back to the front.
        supportFragmentManager.beginTransaction().replace(R.id.notification_fragment, targetFragment).commit()
    }

    override fun getLayoutId(): Int = R.layout.activity_notification_clean
}
