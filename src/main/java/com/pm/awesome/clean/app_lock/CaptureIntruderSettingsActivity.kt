/*
 * Settings screen for capturing intruders: it shows whether capture is on and how many failed
 * unlock attempts are allowed, and lets the user change both. Tapping the switch does not flip the
 * setting here; it opens LockPasswordActivity, and the switch image is re-read from AppConfig in
 * onResume so a change made there shows on return. The attempt count is edited through a
 * single-choice dialog whose zero-based choice is stored as count plus one.
 */
package com.pm.awesome.clean.app_lock

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.utils.AppConfig

class CaptureIntruderSettingsActivity : BaseActivity() {


    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    private val switchView by lazy { findViewById<ImageView>(R.id.iv_switch) }
    private val failCountView by lazy { findViewById<TextView>(R.id.tv_fail_count) }
    private val failCountSettings by lazy { findViewById<ViewGroup>(R.id.rl_fail_count_settings) }

    /**
     * Zero-based index of the checked dialog entry, always one less than the stored count; a
     * stored count of 3 gives index 2, so the third entry starts checked.
     */
    private var selectedTimes: Int = AppConfig.getCanErrorCount() - 1
    /**
     * Kept between taps so the dialog can be shown again and dismissed in onDestroy.
     */
    private var timesDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backButton.setOnClickListener { onBackClicked(it) }
        titleView.text = resources.getString(R.string.capture_intruder)

        failCountView.text = getString(R.string.can_error_count, AppConfig.getCanErrorCount())

        switchView.setOnClickListener {
            openLockPassword(it)
        }

        failCountSettings.setOnClickListener {
            showTimesDialog(it)
        }


    }

    /**
     * The switch state is refreshed on every resume, not only in onCreate, because it can change
     * on the password screen started by openLockPassword.
     */
    override fun onResume() {
        super.onResume()
        switchView.setImageResource(
            if (AppConfig.isCaptureIntruderOn())
                {
                    R.drawable.ic_switch_on

                } else
                {
                    R.drawable.ic_switch_off
                }
        )
    }



    override fun onDestroy() {
        // Dismissed before the activity is destroyed so its window does not outlive the activity.
        timesDialog?.dismiss()
        super.onDestroy()
    }



    private fun onBackClicked(view: View) {
        finish()
    }





    /**
     * Starts the password screen with mode 4 and empty package extras; any exception thrown while
     * starting it is caught and only printed.
     */
    private fun openLockPassword(view: View) {
        val modeType = 4
        val unlockPkg = ""
        val unlockPackage = ""
        try {
            val intent = Intent(this, LockPasswordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("mode", modeType)
            intent.putExtra("pkg", unlockPkg)
            intent.putExtra("unlock_package", unlockPackage)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun showTimesDialog(view: View) {
        // A new dialog is built when none exists yet or the current one is showing; otherwise the
        // existing dialog is shown again with its last checked entry.
        if (timesDialog == null || timesDialog!!.isShowing) {
            val timesTip = resources.getStringArray(R.array.times_tip)
            val builder = AlertDialog.Builder(this)
            // A tap only records the index; nothing is saved until the positive button, yet an
            // unconfirmed pick still stays in selectedTimes and is checked next time a dialog is
            // built.
            builder.setSingleChoiceItems(timesTip, selectedTimes) { dialog, which ->
                selectedTimes = which
            }
            builder.setPositiveButton(getString(com.pets.vacation.android.R.string.determine)) { dialog, which ->
                    AppConfig.canErrorCount = selectedTimes + 1
                    failCountView.text = getString(R.string.can_error_count, AppConfig.getCanErrorCount())

                    dialog.dismiss()
                }
            timesDialog = builder.create()
            timesDialog!!.show()
        } else {
            timesDialog!!.show()
        }
    }



    override fun getLayoutId(): Int {
        return com.pets.vacation.android.R.layout.activity_capture_intruder_settings
    }
}
