package com.pm.awesome.clean.app_lock

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

/**
 * Spinner listener that keeps the soft keyboard hidden while a question is being picked, so the
 * drop-down list is not covered by it. The chosen item itself is read from the spinner's
 * selectedItemPosition on submit.
 */
open class SpinnerTouchListener : View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * Returns false so the spinner still receives the touch and opens its list. The keyboard is
     * hidden once per gesture, on the down event.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideKeyboard(view)
        }
        return false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        parent?.let { hideKeyboard(it) }
    }

    /**
     * Nothing needs undoing when the selection is cleared.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
