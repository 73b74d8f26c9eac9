/*
 * Shows a guide screen that sends the user to the system's notification access settings. initViews
 * hides the other buttons, leaves only the clean button visible, clears fromSettings and wires up
 * the button. A tap sets fromSettings and opens the settings screen, trying the standard settings
 * action first and an explicit Settings component second.
 */
package com.pm.awesome.clean.notification_clean.fragment

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment

class NotificationGuideFragment : BaseFragment() {
    /**
     * Each lookup runs once on first access, and its result is cached for the life of the fragment
     * instance, even when it is null.
     */
    private val btnCleanTip: TextView? by lazy { findView(R.id.btn_clean_tip) as TextView? }
    private val btnCleanSize: TextView? by lazy { findView(R.id.btn_clean_size) as TextView? }
    private val selectAllLayout: LinearLayout? by lazy { findView(R.id.select_all_ly) as LinearLayout? }
    private val btnJunkClean: LinearLayout? by lazy { findView(R.id.btn_junk_clean) as LinearLayout? }
    private val btnNoJunkClean: LinearLayout? by lazy { findView(R.id.btn_no_junk_clean) as LinearLayout? }

    companion object {
        /**
         * Exposed to Java as a plain static field. It is set to true once the user has been sent
         * to settings and reset on every initViews.
         */
        @JvmField
        var fromSettings = false
    }

    override fun getLayoutId(): Int = R.layout.fragment_notification_guide

    override fun initViews() {
        btnCleanTip?.setText(getString(R.string.clean_ow))
        selectAllLayout?.visibility = View.GONE
        btnNoJunkClean?.visibility = View.GONE
        btnJunkClean?.visibility = View.VISIBLE
        btnCleanSize?.visibility = View.GONE

        fromSettings = false
        btnJunkClean?.setOnClickListener {
            openNotificationSettings(it)
        }
    }

    private fun openNotificationSettings(view: View) {
        // Set before anything is launched, so it stays true even if the activity is gone or both
        // launches fail.
        fromSettings = true
        val activity = activity
        if (activity != null) {
            try {
                val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Open the notification access screen by component when the action is not handled
                try {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // An explicit target inside the system Settings app, with an extra naming the
                    // fragment to show, for devices that do not handle the action.
                    intent.component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                    )
                    intent.putExtra(":settings:show_fragment", "NotificationAccessSettings")
                    activity.startActivity(intent)
                } catch (ex1: Exception) {
                    // If the fallback also fails, both errors are only logged and the user stays
                    // on this screen.
                    ex1.printStackTrace()
                }
                e.printStackTrace()
            }
        }
    }

    override fun hasBackStack(): Boolean = true
}
