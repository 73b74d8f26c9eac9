/*
 * Keeps the light sweep looping: each time a run ends, the swept view is hidden. Two seconds
 * later, on the fragment's handler, QQScanResultFragment.animateIn starts the run again.
 */
package com.pm.awesome.clean.qq

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AnimationEndListener(private val view: View, private val fragment: QQScanResultFragment) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        view.setVisibility(View.INVISIBLE)
        fragment.handler.postDelayed({
            restart(
                fragment,
                view
            )
        }, 2000)

    }

    companion object {
        fun restart(fragment: QQScanResultFragment, view: View) {
            fragment.animateIn(view)
        }
    }
}
