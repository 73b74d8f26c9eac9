/*
 * A generic confirm/cancel prompt on the shared two-button dialog. The setter methods and the
 * properties write the same two fields, so whichever is assigned last wins. Each button tap
 * dismisses the dialog before it invokes its callback.
 */
package com.pm.awesome.clean.ui

import android.app.Activity
import com.pets.vacation.android.R

/** Confirm/cancel dialog; the callbacks are set as properties or with setConfirmButton/setCancelButton. */
class ConfirmDialog(activity: Activity) : BaseDialog(activity) {

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    init {
        titleText = activity.getString(R.string.dialog_confirm_title)
        message = activity.getString(R.string.dialog_confirm_message)
        setCancelable(false)
    }

    fun setConfirmButton(action: () -> Unit) {
        onConfirm = action
    }

    fun setCancelButton(action: () -> Unit) {
        onCancel = action
    }

    override fun confirm() {
        onConfirm?.invoke()
    }

    override fun cancelled() {
        onCancel?.invoke()
    }
}
