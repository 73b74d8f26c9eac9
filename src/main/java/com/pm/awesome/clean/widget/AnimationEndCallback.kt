/*
 * Wraps a no-argument Kotlin lambda as an AnimatorListenerAdapter that invokes it whenever the
 * animation ends.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class AnimationEndCallback(
    private val listener: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        listener.invoke()
    }
}
