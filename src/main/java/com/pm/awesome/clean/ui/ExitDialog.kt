package com.pm.awesome.clean.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pets.vacation.android.R
import com.pm.awesome.clean.risk.RiskCounter
import com.pm.awesome.clean.risk.RiskFixActivity

/** Shown on leaving the main screen: names the open risk items and offers to fix them or exit. */
class ExitDialog(private val activity: Activity) : BaseDialog(activity) {

    init {
        titleText = activity.getString(R.string.dialog_exit_title)
        // The count is read once here, so a fix made while the dialog exists does not update the
        // text.
        message = activity.getString(R.string.dialog_exit_message, ExitDialogUtils.getCount(activity))
        confirmText = activity.getString(R.string.dialog_exit_fix)
        cancelText = activity.getString(R.string.dialog_exit_leave)
    }

    /**
     * The main screen stays open under the fix screen.
     */
    override fun confirm() {
        activity.startActivity(Intent(activity, RiskFixActivity::class.java))
    }

    /**
     * Only this button finishes the screen; back just closes the dialog, since it stays
     * cancelable.
     */
    override fun cancelled() {
        activity.finish()
    }
}

object ExitDialogUtils {
    /** Number of things the exit dialog can point at: the unfixed risk items. */
    @JvmStatic
    fun getCount(context: Context): Int = RiskCounter.count(context)
}
