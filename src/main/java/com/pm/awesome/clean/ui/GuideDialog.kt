/*
 * Permission-guide prompt on the shared two-button dialog. Only the confirm text is replaced, so
 * the cancel button keeps the default cancel string. Because it is not cancelable, only the
 * buttons close it, and the dialog is dismissed before either callback runs.
 */
package com.pm.awesome.clean.ui

import android.app.Activity
import com.pets.vacation.android.R

/** Explains why permissions are needed: [callbackA] on "去授权", [callbackB] on "取消". */
class GuideDialog(activity: Activity) : BaseDialog(activity) {

    var callbackA: (() -> Unit)? = null
    var callbackB: (() -> Unit)? = null

    init {
        titleText = activity.getString(R.string.dialog_guide_title)
        message = activity.getString(R.string.dialog_guide_message)
        confirmText = activity.getString(R.string.dialog_guide_confirm)
        setCancelable(false)
    }

    override fun confirm() {
        callbackA?.invoke()
    }

    override fun cancelled() {
        callbackB?.invoke()
    }
}
