/*
 * Runs a scan screen made of a rotating background image and a particle view whose animation runs
 * on a background thread. startParticles posts to the particle view so that its measured size is
 * known before the center is set and the loop thread starts. The particle view's running flag is
 * the shared switch: stopRotation and detaching clear it, and the loop thread ends after its
 * current sleep.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pets.vacation.android.R

class HomeFirstScanCleanView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val ivRotationBg by lazy { findViewById<ImageView>(R.id.iv_rotation_bg) }

    private val homeFirstScanflyParticleview by lazy { findViewById<HomeFirstScanFlyParticleView>(R.id.homeFirstScanflyParticleview) }

    private var rotationAnimator: Animator? = null

    private var particleThread: Thread? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_first_scan_celan, this, true)
    }

    /**
     * Calls stopRotation first, which also clears the particle flag, so particles started earlier
     * stop unless startParticles runs afterwards.
     */
    fun startRotation() {
        stopRotation()
        if (rotationAnimator == null) {
            ivRotationBg.let {
                // Ten turns (3600 degrees) per 8-second cycle, repeated forever; the anticipate
                // interpolator swings back briefly before each cycle.
                rotationAnimator = ObjectAnimator.ofFloat(it, View.ROTATION, 0f, 360f * 10)
                    .apply {
                        duration = 8_000L
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = AnticipateInterpolator()
                    }
            }
        }
        rotationAnimator?.start()
    }

    fun stopRotation() {
        rotationAnimator?.takeIf { it.isRunning }?.cancel()
        homeFirstScanflyParticleview.running = false
    }

    fun startParticles() {
        homeFirstScanflyParticleview.post { launchParticleThread() }
    }

    private fun launchParticleThread() {
        homeFirstScanflyParticleview.apply {
            centerX = width / 2 - particleSize / 2
            centerY = height / 2f
            running = true
        }
        if (particleThread?.isAlive != true) {
            particleThread = Thread { homeFirstScanflyParticleview.particleLoop() }.also { it.start() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        homeFirstScanflyParticleview.running = false
    }

}
