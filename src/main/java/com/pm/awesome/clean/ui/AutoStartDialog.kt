/*
 * Fills the shared two-button dialog with the auto-start question and passes each button to an
 * optional callback. The texts are set in init, before BaseDialog.show copies them into the views,
 * and a null callback means the tap only closes the dialog.
 */
package com.pm.awesome.clean.ui

import android.app.Activity
import com.pets.vacation.android.R

/** Asks, after the auto-start settings page, whether auto-start was allowed there. */
class AutoStartDialog(activity: Activity) : BaseDialog(activity) {

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    init {
        titleText = activity.getString(R.string.dialog_auto_start_title)
        message = activity.getString(R.string.dialog_auto_start_message)
        confirmText = activity.getString(R.string.dialog_auto_start_confirm)
        cancelText = activity.getString(R.string.dialog_auto_start_cancel)
        // Back and outside taps do not close it; only the two buttons do.
        setCancelable(false)
    }

    override fun confirm() {
        onConfirm?.invoke()
    }

    override fun cancelled() {
        onCancel?.invoke()
    }
}
