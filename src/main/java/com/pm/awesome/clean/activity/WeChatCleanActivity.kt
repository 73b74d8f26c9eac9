/*
 * Hosts the WeChat cleaning screen, which holds one of two fragments in R.id.fragment_container.
 * On creation it does one of three things: it hands off to an ad and stops, it shows the scan
 * fragment when WeChatManager reports ready, or it goes straight to the card fragment. The scan
 * fragment's progress callback posts a delayed switch to the card fragment through the companion,
 * so the activity may already be finishing when that switch fires. shownFragment records which
 * fragment was last committed, so onResume and onDestroy act on the right one.
 */
package com.pm.awesome.clean.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.wechat.WeChatCleanCardFragment
import com.pm.awesome.clean.wechat.WeChatScanFragment
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AdShower
import com.pm.awesome.clean.utils.AppUtils

class WeChatCleanActivity : BaseActivity() {
    private val backButton: View by lazy { findViewById(R.id.top_back) }
    private val titleView: TextView by lazy { findViewById(R.id.top_title) }
    /**
     * Read from the "from_home_function" extra in onCreate, and stays false when the extra is
     * absent.
     */
    private var fromHomeFunction: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_clean
    }

    /**
     * Both fragments are created lazily on first access and then reused, so every replace commits
     * the same instance.
     */
    private val scanFragmentLazy = lazy { WeChatScanFragment() }
    val scanFragment by scanFragmentLazy

    private val cardFragmentLazy = lazy { WeChatCleanCardFragment() }
    val cardFragment by cardFragmentLazy

    /**
     * Null until a commit succeeds, and reset to null when a commit throws.
     */
    private var shownFragment: BaseFragment? = null

    companion object {
        @JvmStatic
        fun scanFragmentOf(activity: WeChatCleanActivity) = activity.scanFragment

        @JvmStatic
        fun scheduleScanStart(activity: WeChatCleanActivity) {
            // Runs on the activity after 500 ms. showCardFragment's own lifecycle checks cover the
            // case where the activity finished in the meantime.
            AppUtils.postDelayed(500L) { activity.showCardFragment() }
        }
    }

    /**
     * Uses the same branching as onBackPressed, for the title bar's back button.
     */
    private fun onBackClick(view: View) {
        if (hasOpenSource) {
            AppUtils.launchActivity(this, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (hasOpenSource) {
            AppUtils.launchActivity(this, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fromHomeFunction = intent.getBooleanExtra("from_home_function", fromHomeFunction)

        // When both conditions hold, only the ad call runs, and the back listener, title and
        // fragments below are never set up.
        if (WeChatManager.getInstance().isEnabled && fromHomeFunction) {
            AdShower().show(this, 106, true)
            return
        }


        backButton.setOnClickListener { onBackClick(it) }


        // 设置标题
        titleView.text = getString(R.string.wechat_clean)

        val isReady = WeChatManager.getInstance().isReady
        if (isReady) {
            try {
                // Committing on a finishing or destroyed activity or fragment manager would throw,
                // so the commit is skipped in those states.
                if (!isFinishing && !isDestroyed && !supportFragmentManager.isDestroyed) {
                    // When the scan fragment reports progress, the card fragment is swapped in 500
                    // ms later.
                    scanFragment.progressListener = { scheduleScanStart(this) }
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, scanFragment)
                        .commit()
                    shownFragment = scanFragment
                }
            } catch (e: Exception) {
                shownFragment = null
                e.printStackTrace()
            }
        } else {
            showCardFragment()
        }
    }

    fun showCardFragment() {
        try {
            if (!isFinishing && !isDestroyed && !supportFragmentManager.isDestroyed) {
                // Set before the commit so the fragment already has it when it is attached.
                cardFragment.isPro = hasOpenSource
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, cardFragment)
                    .commit()
                shownFragment = cardFragment
            }
        } catch (e: Exception) {
            shownFragment = null
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            if (shownFragment is WeChatScanFragment) {
                // Has its own try so that a failure while cancelling the animation still lets the
                // presenter be released.
                try {
                    scanFragment.animationView?.cancelAnimation()
                } catch (e: Exception) {
                }
                scanFragment.presenter?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Exceptions are swallowed so that a fragment error cannot stop the resume.
            shownFragment?.markResumed()
        } catch (e: Exception) {

        }
    }
}
