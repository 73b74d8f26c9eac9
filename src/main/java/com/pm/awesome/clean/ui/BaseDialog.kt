package com.pm.awesome.clean.ui

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.pets.vacation.android.R

/**
 * Two-button dialog on layout dialog_common: title, message, cancel and confirm. [openCount]
 * counts the dialogs shown since the current screen was created (BaseActivity resets it).
 */
open class BaseDialog(context: Context) : AppCompatDialog(context) {

    var titleText: CharSequence = ""
    var message: CharSequence = ""
    var confirmText: CharSequence = context.getString(R.string.dialog_confirm)
    var cancelText: CharSequence = context.getString(R.string.dialog_cancel)

    /**
     * The views are filled in show(), so texts may be set any time before showing.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)
    }

    /** Called when the confirm button is tapped; the dialog is dismissed first. */
    open fun confirm() {}

    /** Called when the cancel button is tapped; the dialog is dismissed first. */
    open fun cancelled() {}

    override fun show() {
        // Texts are applied on each show(); a change made while the dialog is shown needs another
        // show().
        findViewById<TextView>(R.id.dialog_title)?.apply {
            text = titleText
            // An empty title hides the title view.
            visibility = if (titleText.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.dialog_message)?.text = message
        findViewById<TextView>(R.id.dialog_confirm)?.apply {
            text = confirmText
            // Dismissed before the callback, so a callback that finishes the screen or opens
            // another dialog runs with this one closed.
            setOnClickListener { dismiss(); confirm() }
        }
        findViewById<TextView>(R.id.dialog_cancel)?.apply {
            text = cancelText
            setOnClickListener { dismiss(); cancelled() }
        }
        // Counts every show() call, a repeated show of the same dialog included.
        openCount++
        super.show()
    }

    companion object {
        @JvmStatic
        var openCount = 0
    }
}
