package com.pm.awesome.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Throws on a null context because of the force unwrap.
 */
class LockableNestedScrollView(context: Context?, attrs: AttributeSet?) : androidx.core.widget.NestedScrollView(context!!, attrs) {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    public var scrollingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When locked, touches are neither intercepted nor consumed, so they pass on to other
        // views instead of scrolling.
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }
}
