/*
 * A container the user drags to the right to dismiss. It takes over a rightward horizontal drag
 * from its children, follows the finger through translationX, and on release animates either back
 * to 0 or out to its full width. It calls onUnlockFinish once it is fully out. swipeState marks a
 * drag in progress, and touchPoint holds the press position shared by both touch handlers. Any
 * running animator is dropped before a new one starts and when the view is detached.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class SwipeBackLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    private var animator: ObjectAnimator? = null
    var swipeState = 0
    var onUnlockFinish: (() -> Unit)? = null

    private val touchPoint = PointF()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // A drag to the right, also one that starts on a child, is taken over by the layout
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchPoint.set(ev.rawX, ev.rawY)
                swipeState = 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - touchPoint.x
                // Claims the gesture only after a move further right than the touch slop that is
                // also more horizontal than vertical; leftward or mostly vertical moves stay with
                // the children.
                if (dx > touchSlop && dx > abs(ev.rawY - touchPoint.y)) {
                    swipeState = 1
                }
            }
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent, which never sees
        // this DOWN. Offsets are therefore measured from the point stored here.
        return swipeState == 1
    }

    // The layout follows the finger to the right; letting go settles it
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchPoint.set(event.rawX, event.rawY)
            MotionEvent.ACTION_MOVE -> {
                swipeState = 1
                // Clamped so that dragging left of the start, or past the full width, moves the
                // layout no further.
                translationX = (event.rawX - touchPoint.x).coerceIn(0f, width.toFloat())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        // Consuming every event keeps the later moves of a gesture coming to this view.
        return true
    }

    // Snaps the layout back to the start or slides it fully out, depending on how far it was dragged
    fun settle() {
        swipeState = 0
        val dx: Float = translationX
        if (dx == 0F) return

        // Already dragged fully out, so it finishes at once without animating.
        if (dx == width.toFloat()) {
            onUnlockFinish?.invoke()
            return
        }

        animator?.let {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise report a finished unlock.
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
        // Example with width 1000: a release at 700 slides out in (1000 - 700) * 500 / 500 = 300
        // ms, and a release at 200 returns in 500 * 200 / 500 = 200 ms.
        animator = if (dx > (width / 2).toFloat() ) {
            ObjectAnimator.ofFloat(this,"translationX", dx, width.toFloat()).apply {
                duration = ((width - dx) * 500 / (width / 2)).toLong()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onUnlockFinish?.invoke()
                    }
                })
            }
        }else{
            ObjectAnimator.ofFloat(this,"translationX", dx, 0f).apply {
                duration = (500 * dx / (width / 2)).toLong()
            }
        }
        animator?.start()
    }


    override fun onDetachedFromWindow() {
        // Same teardown as in settle, so no callback runs after the view leaves the window.
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
        super.onDetachedFromWindow()
    }
}
