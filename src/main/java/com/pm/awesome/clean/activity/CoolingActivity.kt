/*
 * Runs the phone-cooling screen as a timed sequence. onCreate sets placeholder text, starts a
 * worker thread that counts installed apps and starts the scanning background. It also schedules,
 * on a main-looper Handler, the text slides and colour fades that make up the scan. At 4880 ms the
 * scan view animates out and the Lottie cooling animation plays; its end opens ResultActivity with
 * a random size. Every animator started by a scheduled runnable is kept, so exitPage can stop the
 * Lottie view, the scan, pending callbacks and running animators before leaving.
 */
package com.pm.awesome.clean.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.widget.CoolingScanningBgAnimView

import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.DisplayUtil
import com.pm.awesome.clean.utils.WallpaperHolder

import java.util.ArrayList
import java.util.Random

class CoolingActivity : BaseActivity() {

    private val lottieViewLazy = lazy {
        findViewById<LottieAnimationView>(R.id.cooling_lottie_anim)
    }
    private val backButtonLazy = lazy {
        findViewById<View>(R.id.top_back)
    }
    private val titleViewLazy = lazy {
        findViewById<TextView>(R.id.top_title)
    }
    private val desc1ViewLazy = lazy {
        findViewById<TextView>(R.id.tv_desc_1)
    }
    private val desc2ViewLazy = lazy {
        findViewById<TextView>(R.id.tv_desc_2)
    }
    private val desc3ViewLazy = lazy {
        findViewById<TextView>(R.id.tv_desc_3)
    }
    private val desc4ViewLazy = lazy {
        findViewById<TextView>(R.id.tv_desc_4)
    }
    private val scanningBgViewLazy = lazy {
        findViewById<CoolingScanningBgAnimView>(R.id.cooling_scanning_bg_view)
    }

    private val scanningBgView: CoolingScanningBgAnimView
        get() = scanningBgViewLazy.value

    private val lottieView: LottieAnimationView
        get() = lottieViewLazy.value

    private val desc1View: TextView
        get() = desc1ViewLazy.value

    private val desc2View: TextView
        get() = desc2ViewLazy.value

    private val desc3View: TextView
        get() = desc3ViewLazy.value

    private val desc4View: TextView
        get() = desc4ViewLazy.value

    /**
     * Main-looper handler holding every scheduled TextRunnable and AlphaRunnable; exitPage clears
     * it with a null token, which drops all pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Filled on the main thread by the runnables' run methods, and read only by exitPage to cancel
     * animations already in flight.
     */
    private val animators = ArrayList<ViewPropertyAnimator>()

    override fun getLayoutId() = R.layout.activity_cooling

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButtonLazy.value.setOnClickListener { view -> onBackButtonClick(this, view) }
        titleViewLazy.value.text = resources.getString(R.string.cooling_clean)

        // The placeholder ranges from 10 to 19, since nextInt(10) gives 0..9 (3 gives 13). It is
        // shown until loadInstalledApps replaces it with the real count.
        val appCount = Random().nextInt(10) + 10
        desc4View.text = getString(R.string.cleanning_hot_app_count, appCount)
        Thread(Runnable {
            loadInstalledApps(this)
        }).start()
        scanningBgView.postStartScan()

        // Each TextRunnable or AlphaRunnable sets its start state only when its delay expires, so
        // the schedule below is in milliseconds from this point.
        // At the end of the scan the CPU picture flips away and the cooling animation plays; its
        // end opens the result page.
        AppUtils.runDelayed(4880) {
            scanningBgView.animateOutThen {
                // The page may already be closing when this delayed block runs; the check keeps
                // the cooling animation, and so the result page, from starting then.
                if (!isFinishing) {
                    scanningBgView.hideScanningView()
                    lottieView.playAnimation()
                }
            }
        }

        // Posted, so that it runs after the first layout, when the texts have their widths.
        handler.post {
            // Each text moves by its own width plus half of DisplayUtil.margin, enough to leave
            // its spot entirely; width 300 and delta 20 give an offset of 320 px.
            val delta = DisplayUtil.margin / 2
            // Timeline: desc1 slides out left at 2200 ms while desc2 slides in from the right;
            // desc2 leaves at 4800, desc3 enters at 5200, desc4 at 5440, and both fade out in
            // place at 8640.
            for (item in arrayOf(
                    TextRunnable(desc1View, 0f, -(delta + desc1View.width).toFloat(), 1f, 0f, 400, 2200),

                    TextRunnable(desc2View, (delta + desc2View.width).toFloat(), 0f, 0f, 1f, 400, 2200),
                    TextRunnable(desc2View, 0f, -(delta + desc2View.width).toFloat(), 1f, 0f, 400, 4800),

                    TextRunnable(desc3View, (delta + desc3View.width).toFloat(), 0f, 0f, 1f, 360, 5200),
                    TextRunnable(desc3View, 0f, 0f, 1f, 0f, 200, 8640),

                    TextRunnable(desc4View, (delta + desc4View.width).toFloat(), 0f, 0f, 1f, 360, 5440),
                    TextRunnable(desc4View, 0f, 0f, 1f, 0f, 200, 8640)

            )) {
                handler.postDelayed(item, item.delay)
            }
        }

        val redBgView = scanningBgView.getRedBgView()
        val blueBgView = scanningBgView.getBlueBgView()
        val orangeBgView = scanningBgView.getOrangeBgView()

        val redBgView2 = scanningBgView.getRedBgView2()
        val blueBgView2 = scanningBgView.getBlueBgView2()
        val orangeBgView2 = scanningBgView.getOrangeBgView2()

        // The second set of colour views starts transparent and shows only when their
        // AlphaRunnables raise the alpha, from 5840 ms on.
        orangeBgView2.alpha = 0f
        blueBgView2.alpha = 0f
        redBgView2.alpha = 0f

        // Array order does not matter, since each step is posted by its own delay. Paired steps
        // chain end to end: red2 fades in at 5840 for 200 ms and out at 6040, and orange2 fades in
        // at 6640 for 360 ms and out at 7000.
        for (item in arrayOf(
                AlphaRunnable(orangeBgView, 1f, 0f, 2000, 1280),

                //蓝色消失
                AlphaRunnable(blueBgView, 1f, 0f, 760, 800),

                //蓝色2
                AlphaRunnable(blueBgView2, 0f, 1f, 200, 6640),

                //橙色2
                AlphaRunnable(orangeBgView2, 0f, 1f, 360, 6640),
                AlphaRunnable(orangeBgView2, 1f, 0f, 1000, 7000),

                //红色2
                AlphaRunnable(redBgView2, 1f, 0f, 960, 6040),
                AlphaRunnable(redBgView2, 0f, 1f, 200, 5840)
        )) {
            handler.postDelayed(item, item.delay)
        }

        lottieView.setImageAssetsFolder("cooling_images")
        lottieView.setAnimation("cooling_data.json")
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                WallpaperHolder.getInstance().setMode(4)
                // This is a float in [10, 20) truncated by toLong, so 4 + 10 + 0.7 = 14.7 becomes
                // 14.
                val resultSize = Random().nextInt(10) + 10 + Random().nextFloat()
                ResultActivity.start(
                        this@CoolingActivity,
                        23,
                        resultSize.toLong(),
                        true,
                        hasOpenSource
                )
            }
        })
        // desc1 is the only text shown at once; the others become visible when their first
        // TextRunnable runs.
        desc1View.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        exitPage()
    }

    private fun exitPage() {
        if (lottieView.isAnimating) {
            lottieView.cancelAnimation()
        }
        // The order is: stop the scan, drop every pending scheduled step, then cancel animations
        // already started, so nothing keeps moving after the page is left.
        scanningBgView.finishScan()
        handler.removeCallbacksAndMessages(null)
        for (item in animators) {
            // An exception from one animator is ignored so the rest are still cancelled and the
            // page still exits.
            try {
                item.cancel()
            } catch (exp: Exception) {
            }
        }

        if (hasOpenSource) {
            AppUtils.startPage(this, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * run resets visibility, position and alpha to the start values before animating, so a step
     * does not depend on where an earlier step left the view.
     */
    inner class TextRunnable(private val textView: TextView,
                             private val fromX: Float, private val toX: Float,
                             private val fromAlpha: Float, private val toAlpha: Float,
                             private val duration: Long, val delay: Long) : Runnable {

        override fun run() {
            textView.visibility = View.VISIBLE
            textView.translationX = fromX
            textView.alpha = fromAlpha
            val animator = textView.animate()
                    .translationX(toX)
                    .alpha(toAlpha)
            animator.duration = duration
            animator.start()

            animators.add(animator)
        }

        override fun toString(): String {
            return "TextRunnable(fromX=$fromX, toX=$toX, fromAlpha=$fromAlpha, toAlpha=$toAlpha, duration=$duration, delay=$delay, textView=$textView)"
        }
    }

    /**
     * Same as TextRunnable for alpha alone; visibility is left as it is.
     */
    inner class AlphaRunnable(private val view: View,
                              private val fromAlpha: Float, private val toAlpha: Float,
                              private val duration: Long, val delay: Long) : Runnable {

        override fun run() {
            view.alpha = fromAlpha
            val animator = view.animate().alpha(toAlpha)
            animator.duration = duration
            animator.start()

            animators.add(animator)
        }

        override fun toString(): String {
            return "AlphaRunnable(fromAlpha=$fromAlpha, toAlpha=$toAlpha, duration=$duration, delay=$delay, view=$view)"
        }

    }

    companion object {

        @JvmStatic private fun onBackButtonClick(activity: CoolingActivity, view: View) {
            activity.exitPage()
        }


        /**
         * This runs on the worker thread started in onCreate; as a companion member it can reach
         * the private desc4View.
         */
        fun loadInstalledApps(activity: CoolingActivity) {
            // timing messages are built but not logged
            "getInstalledPackages start:" + System.currentTimeMillis()
            val apps = AppUtils.getInstalledPackages(activity, true)
            "getInstalledPackages end:" + System.currentTimeMillis()

            // The text update goes through AppUtils.runDelayed instead of being set from this
            // thread; any exception there is printed, not thrown.
            AppUtils.runDelayed(0) {
                try {
                    val size = apps.size
                    activity.desc4View.text = activity.getString(R.string.cleanning_hot_app_count, size)
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }
            }
        }

    }

}
