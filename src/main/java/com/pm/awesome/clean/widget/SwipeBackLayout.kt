package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class SwipeBackLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    private var animator: ObjectAnimator? = null
    var swipeState = 0
    var onUnlockFinish: (() -> Unit)? = null

    private val touchPoint = PointF()

    // Snaps the layout back to the start or slides it fully out, depending on how far it was dragged
    fun settle() {
        swipeState = 0
        val dx: Float = translationX
        if (dx == 0F) return

        if (dx == width.toFloat()) {
            onUnlockFinish?.invoke()
            return
        }

        // The old animator's listeners are removed before cancelling, so a cancelled slide-out
        // cannot also fire the unlock callback.
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
        animator = if (dx > (width / 2).toFloat() ) {
            ObjectAnimator.ofFloat(this,"translationX", dx, width.toFloat()).apply {
                // Time scales with the remaining distance: 500 ms per half width. For example,
                // with width 1000 and dx 750, the slide takes 250 ms.
                duration = ((width - dx) * 500 / (width / 2)).toLong()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onUnlockFinish?.invoke()
                    }
                })
            }
        }else{
            ObjectAnimator.ofFloat(this,"translationX", dx, 0f).apply {
                // Snapping back from dx 250 at width 1000 takes 250 ms.
                duration = (500 * dx / (width / 2)).toLong()
            }
        }
        animator?.start()
    }


    /**
     * Cancels any running animation without its listener, so the unlock callback cannot fire after
     * the view is detached.
     */
    override fun onDetachedFromWindow() {
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        animator = null
        super.onDetachedFromWindow()
    }
}
