package com.pm.awesome.clean.ui

import android.app.Activity
import com.pets.vacation.android.R

/** Asks before a protective switch is turned off; [onConfirm] runs on "确定关闭". */
class SwitchConfirmDialog(activity: Activity) : BaseDialog(activity) {

    var onConfirm: (() -> Unit)? = null

    init {
        titleText = activity.getString(R.string.dialog_switch_title)
        message = activity.getString(R.string.dialog_switch_message)
        confirmText = activity.getString(R.string.dialog_switch_confirm)
    }

    /**
     * Cancel and back only close the dialog; nothing else runs.
     */
    override fun confirm() {
        onConfirm?.invoke()
    }
}
