/*
 * Runs the short-video junk scan screen. On create, a launch from home with placement 105 loaded
 * shows that ad and nothing else. Otherwise the activity hosts ShortVideoCleanFragment, and the
 * fragment's callback starts the controller's scan task and registers a progress listener with
 * CleanManager. The controller is built with this activity, and the CleanCallback methods update
 * the fragment's size text, header animation and step views. Back presses and onDestroy remove the
 * controller's listener from CleanManager.
 */
package com.pm.awesome.clean.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.short_video.ShortVideoCleanFragment

import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.utils.AdShower
import com.pm.awesome.clean.short_video.CleanCallback
import com.pm.awesome.clean.short_video.CleanController
import com.pm.awesome.clean.short_video.FadeOutListener
import com.pm.awesome.clean.short_video.HideAnimationListener
import com.pm.awesome.clean.short_video.ScanProgressListener

/**
 *短视频垃圾清理页面
 */
class ShortVideoCleanActivity : BaseActivity(), CleanCallback {

    /**
     * Set when the fragment callback starts the scan; onScanStateChanged subtracts it to get the
     * elapsed scan time.
     */
    var startTimeMillis: Long = 0
    /**
     * Read from the "from_home_function" extra, defaulting to false; it selects both the launch
     * branch and the post-scan navigation.
     */
    var fromHome = false
    val backButton by lazy {
        findViewById<View>(R.id.top_back)
    }
    val titleView by lazy {
        findViewById<TextView>(R.id.top_title)
    }
    val fragment by lazy {
        ShortVideoCleanFragment()
    }
    val controller by lazy{
        CleanController(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_with_fragment_toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromHome= intent.getBooleanExtra("from_home_function",fromHome)
        // In this branch no fragment is added and no scan starts, so the callbacks below never
        // fire for this launch.
        if(CleanManager.getInstance().isLoadedPlacementId105&& fromHome){
            AdShower().show(this,105,true)
        } else {
            // The timestamp is taken before the task starts, so the elapsed time covers the whole
            // scan. The listener stored on the controller is the same object later removed in
            // exitWithCleanup and onDestroy.
            fragment.fragmentCallback = {
                startTimeMillis = System.currentTimeMillis()
                controller.scanTask.start()
                controller.listener = ScanProgressListener(controller)
                CleanManager.getInstance().addListener(controller.listener)
            }
            backButton.setOnClickListener { view -> handleBackClick(view) }
            titleView.text = getString(R.string.short_video_clean_title)
            try {
                // Committing on a finishing or destroyed activity would throw; the guard skips it,
                // and any other failure is only logged.
                if (!isFinishing && !isDestroyed && !supportFragmentManager.isDestroyed) {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.activity_fragment_container, fragment)
                        .commit()
                    currentFragment=fragment
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    private fun handleBackClick(view: View) {
        exitWithCleanup()
    }

    fun exitWithCleanup() {
        // The stop flag is raised before the listener is unregistered.
        controller.isStopped = true
        val manager = CleanManager.getInstance()
        val listener = controller.listener
        try {
            manager.listeners.remove(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Calls the superclass directly because this class's onBackPressed routes here and would
        // recurse.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        exitWithCleanup()
    }

    override fun onResume() {
        super.onResume()
        currentFragment?.markResumed()
    }

    override fun onDestroy() {
        try {
            // Reading controller here creates it through lazy if the fragment path never ran.
            CleanManager.getInstance().listeners.remove(controller.listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun showCleanedSize(cleanSize: Long) {
        val fragment = this.fragment
        // Index 0 is the number text and index 1 the unit text, formatted with one optional
        // decimal.
        val array = AppUtils.formatSizeParts(cleanSize, "#.#")
        fragment.scanSizeText?.setText(array[0])
        fragment.scanSizeUnit?.setText(array[1])
    }

    override fun startHeadAnimation() {
        fragment.headScanView?.startScan()
    }

    override fun onScanStateChanged(scanState: Int) {
        var scanDelay = 0L
        if (scanState == 3) {
            val scanCost = System.currentTimeMillis() - startTimeMillis
            // Pads the scan so it seems to take at least 3000 ms: a 1200 ms scan gives scanDelay
            // 1800. A scan longer than 3000 ms makes the value negative.
            scanDelay = 3000 - scanCost
            // Navigation runs 500 ms after the step views finish (2300 ms in the example above),
            // once the finish animation has begun.
            AppUtils.postDelayed(scanDelay + 500) {
                try {
                    if (!isFinishing && !isDestroyed
                    ) {

                        // A zero scanned size opens the result page. From home with zero recorded
                        // size also opens it. Otherwise from home shows the ad and finishes. Not
                        // from home, the activity stays and shows the finish animation.
                        if (CleanManager.getInstance().getScannedSize() != 0L) {
                            if (fromHome) {
                                if (CleanManager.getInstance().recordedSize == 0L) {
                                    ResultActivity . start (
                                    this@ShortVideoCleanActivity,
                                    19,
                                    0L,
                                    true
                                    )
                                    // Leaves the lambda so the ad and finish below are skipped.
                                    return@postDelayed
                                }
                            }
                            if (fromHome) {
                                AdShower().show(this@ShortVideoCleanActivity,105,true)
                                finish()
                            }
                        } else {
                            ResultActivity . start (
                            this@ShortVideoCleanActivity,
                            19,
                            0L,
                            true
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs for every state; states 1 and 2 keep scanDelay at 0, so their step view finishes at
        // once.
        AppUtils.postDelayed(scanDelay) {
            val fragment = this.fragment
            if (scanState == 1) {
                fragment.firstStepScanView?.finishScan()
            } else if (scanState == 2) {
                fragment.secondStepScanView?.finishScan()
            } else if (scanState == 3) {
                fragment.thirdStepScanView?.finishScan()
                fragment.headScanView?.stopScan()
                // 有可清理内容且不会直接跳转结果页时播放完成动画
                var showFinishAnim = true
                // Repeats the navigation rules above, so the animation plays only when this screen
                // stays visible or the scan ends without a zero size.
                if (fragment.activity != null) {
                    val activity = fragment.activity
                    if (activity?.isDestroyed != true) {
                        val cleanActivity = fragment.activity as ShortVideoCleanActivity
                        if (CleanManager.getInstance().getScannedSize() != 0L) {
                            if (cleanActivity.fromHome && CleanManager.getInstance().recordedSize == 0L) {
                                showFinishAnim = false
                            }
                        } else {
                            showFinishAnim = false
                        }
                    } else {
                        showFinishAnim = false
                    }
                } else {
                    showFinishAnim = false
                }
                if (showFinishAnim) {
                    val hideAnimation = AnimationUtils.loadAnimation(
                        fragment.requireContext(),
                        R.anim.clean_scan_finish_move_up_hide_anim
                    )
                    fragment.scanningLayout?.startAnimation(hideAnimation)
                    hideAnimation?.setAnimationListener(HideAnimationListener(fragment))
                    fragment.resultLayout?.visibility = View.VISIBLE
                    val showAnimation = AnimationUtils.loadAnimation(
                        fragment.requireContext(),
                        R.anim.clean_scan_finish_move_up_show_anim
                    )
                    fragment.resultLayout?.startAnimation(showAnimation)
                    val animator = ValueAnimator()
                    // Shrinks the header height from 288 to 230 over 300 ms; each frame goes
                    // through updateHeight.
                    animator.setFloatValues(288.0f, 230.0f)
                    animator.duration = 300L
                    animator.addUpdateListener { ShortVideoCleanFragment.updateHeight(fragment, it) }
                    animator.start()
                    // Fades the scan header to transparent over 500 ms; FadeOutListener is
                    // attached just after the animator starts.
                    val fadeAnimator = ObjectAnimator.ofFloat(fragment.scanHeaderLayout, View.ALPHA, 1.0f, 0.0f)
                    fadeAnimator?.duration = 500L
                    fadeAnimator?.start()
                    fadeAnimator?.addListener(FadeOutListener(fragment))
                }
            }
        }
    }
}
