/*
 * Rotates a ball image in three modes that share one list of animators: a slow idle spin, a faster
 * endless scan spin, and a decelerating stop that ends at 360 degrees. Each animator is created
 * once on first use and added to animators, so cancelAnimators stops whichever one is running
 * before another starts. isScanning switches between scan and stop, and startIdleRotation does
 * nothing while scanning. setCurrentImage swaps the move and round drawables from two parallel
 * three-entry arrays.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pets.vacation.android.R

class NewHomeCleanView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val ivMove by lazy { findViewById<ImageView>(R.id.iv_move) }
    private val ivRound by lazy { findViewById<ImageView>(R.id.iv_round) }

    private val moveImages = arrayOf(R.drawable.img_home_clean_move_1, R.drawable.img_home_clean_move_2,
        R.drawable.img_home_clean_move_3)
    private val roundImages = arrayOf(R.drawable.img_home_clean_round_1, R.drawable.img_home_clean_round_2,
        R.drawable.img_home_clean_round_3)

    private var scanAnimator: Animator? = null
    private var idleAnimator: Animator? = null
    private var stopAnimator: Animator? = null

    private var animators = arrayListOf<Animator>()

    var currentIndex = 0

    private var stateChangeListener: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_clean_new, this, true)
    }

    fun setCurrentImage(index: Int, time: Long) {
        // An index outside 0..2, or equal to the current one, returns early, so the listener fires
        // only on a real change.
        if (index !in moveImages.indices || currentIndex == index) return
        currentIndex = index
        stateChangeListener?.invoke(currentIndex)
        ivMove.setImageResource(moveImages[index])
        ivRound.setImageResource(roundImages[index])
    }

    fun startIdleRotation() {
        if (isScanning) return
        cancelAnimators()
        if (idleAnimator == null) {
            // One turn per 6 seconds at constant speed, repeated forever.
            idleAnimator = ObjectAnimator.ofFloat(ivMove, View.ROTATION, 0f, 360f).apply {
                duration = 6_000L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }.also {
                animators.add(it)
            }
        }
        idleAnimator?.start()
    }

    /**
     * The initializer sets the field directly, so construction starts no animation; each later
     * assignment cancels running animators first.
     */
    var isScanning = false
        set(value) {
            field = value
            cancelAnimators()
            if (value) {
                if (scanAnimator == null) {
                    // Seven turns per 16-second cycle, about 157 degrees a second, against 60 for
                    // idle.
                    scanAnimator = ObjectAnimator.ofFloat(ivMove, View.ROTATION, 0f, 360f * 7).apply {
                        duration = 16_000L
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                    }.also {
                        animators.add(it)
                    }
                }
                scanAnimator?.start()
            } else {
                if (stopAnimator == null) {
                    val value = 360f
                    // Computed only when stopAnimator is first built, so later stops reuse that
                    // start angle. Example: rotation 1000 gives 1000 % 360 = 280 and restAngle 80,
                    // so the image is set to 80 and turns to 360 over 4 seconds; a restAngle above
                    // 180 takes 2 seconds.
                    val restAngle = value - (ivMove.rotation % value)
                    stopAnimator = ObjectAnimator.ofFloat(ivMove, View.ROTATION, restAngle, 360f).apply {
                        duration = when {
                            restAngle > 180 -> 2_000L
                            else -> 4_000
                        }
                        interpolator = DecelerateInterpolator()
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {

                            }
                        })
                    }.also {
                        animators.add(it)
                    }
                }
                stopAnimator?.start()
            }
        }

    fun setOnBallClickListener(listener: (View) -> Unit) {
        ivMove.setOnClickListener(listener)
    }

    fun setOnStateChangeListener(listener: (Int) -> Unit) {
        stateChangeListener = listener
    }

    fun cancelAnimators() {
        animators.forEach { animator ->
            if (animator.isRunning) animator.cancel()
        }
    }

}
