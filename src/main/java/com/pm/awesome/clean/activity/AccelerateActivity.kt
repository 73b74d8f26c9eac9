/*
 * Runs the phone-acceleration screen: onCreate wires the back button and title, loads the Lottie
 * animation from its asset files and attaches a presenter to the activity. When startAnimation
 * runs, the animation plays, and its end asks the presenter to open the result page, passing
 * hasOpenSource. The back button and the system back key both go through exitPage. exitPage stops
 * a running animation, then either opens MainActivity or falls back to the default back behaviour.
 */
package com.pm.awesome.clean.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder

class AccelerateActivity : BaseActivity(), AnimatedPage {

    /**
     * Created on first use; the presenter gets the activity both in its constructor and through
     * attach.
     */
    private val presenterLazy = lazy<AccelerationPresenter> { AccelerationPresenterImpl(this) }

    private val lottieViewLazy = lazy {
        findViewById<LottieAnimationView>(R.id.lottie_clean_view)
    }
    private val backButtonLazy = lazy {
        findViewById<View>(R.id.top_back)
    }
    private val titleViewLazy = lazy {
        findViewById<TextView>(R.id.top_title)
    }

    private val lottieView: LottieAnimationView
        get() = lottieViewLazy.value

    override fun getLayoutId() = R.layout.activity_accelerate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButtonLazy.value.setOnClickListener { view -> onBackButtonClick(this, view) }
        titleViewLazy.value.text = resources.getString(R.string.phone_acceleration)
        lottieView.setImageAssetsFolder("accelerate_clean_images")
        lottieView.setAnimation("accelerate_clean.json")
        presenterLazy.value.attach(this)
    }

    @SuppressLint("SetTextI18n")
    override fun startAnimation() {
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Only the natural or cancelled end of the animation leads here, so the result
                // page opens after playback rather than when startAnimation is called.
                presenterLazy.value.openResultPage(this@AccelerateActivity, hasOpenSource)
            }
        })
        lottieView.playAnimation()
        WallpaperHolder.getInstance().setMode(1)
    }

    override fun onBackPressed() {
        exitPage()
    }

    private fun exitPage() {
        if (lottieView.isAnimating) {
            lottieView.cancelAnimation()
        }
        // hasOpenSource decides whether leaving opens MainActivity through AppUtils.startPage or
        // takes the normal back behaviour.
        if (hasOpenSource) {
            AppUtils.startPage(this, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * This is a static helper, so the click lambda in onCreate can reach the private exitPage
         * with the activity passed explicitly.
         */
        @JvmStatic private fun onBackButtonClick(activity: AccelerateActivity, view: View) {
            activity.exitPage()
        }
    }
}
