package com.pm.awesome.clean.ui

import android.content.Context
import com.pets.vacation.android.R

/** Texts of a [ResultDialog]. */
enum class DialogStyle(val messageRes: Int) {
    /** Back pressed during a scan: stop the scan and leave? */
    DEFAULT(R.string.dialog_result_message)
}

/**
 * Shown when back is pressed while a scan runs. "继续扫描" closes it; "停止并退出" calls
 * [listener] (also named [dismissListener]), which leaves the page.
 */
class ResultDialog(context: Context) : BaseDialog(context) {

    var listener: (() -> Unit)? = null
    /**
     * Alias of listener: setting either one replaces the other.
     */
    var dismissListener: (() -> Unit)?
        get() = listener
        set(value) {
            listener = value
        }

    /**
     * Setting the style rewrites message; a message set afterwards overrides it.
     */
    var style: DialogStyle = DialogStyle.DEFAULT
        set(value) {
            field = value
            message = context.getString(value.messageRes)
        }
    var type: DialogStyle
        get() = style
        set(value) {
            style = value
        }

    init {
        titleText = context.getString(R.string.dialog_result_title)
        // Assigned in init so the setter runs and fills message; the declared default alone does
        // not.
        style = DialogStyle.DEFAULT
        confirmText = context.getString(R.string.dialog_result_leave)
        cancelText = context.getString(R.string.dialog_result_stay)
    }

    /**
     * Only confirm is handled: the stay button just closes the dialog.
     */
    override fun confirm() {
        listener?.invoke()
    }
}
