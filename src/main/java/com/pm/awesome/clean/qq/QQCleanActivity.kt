/*
 * Runs the QQ clean screen in one fragment container, showing the scan fragment first when
 * ChatFileStore says a scan is needed and the result fragment directly otherwise. The scan
 * fragment calls sizeListener from onProgress, and that listener swaps in the result fragment.
 * Both fragments are built lazily once and reused. currentFragment holds the last committed one
 * for onResume and onDestroy.
 */
package com.pm.awesome.clean.qq

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.utils.AppUtils

class QQCleanActivity: BaseActivity() {
    private val topBackView: View by lazy { findViewById(R.id.top_back) }
    private val topTitleView: TextView by lazy { findViewById(R.id.top_title) }
    private val scanFragmentLazy: QQScanFragment by lazy { QQScanFragment() }
    private val scanResultFragmentLazy: QQScanResultFragment by lazy {
        QQScanResultFragment()
    }
    override fun getLayoutId(): Int = R.layout.activity_wechat_clean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBackView.setOnClickListener {
            // With hasOpenSource the back arrow opens MainActivity instead of popping this
            // screen.
            if (hasOpenSource) {
                AppUtils.startActivity(this, MainActivity::class.java, true)
            } else {
                super.onBackPressed()
            }
        }
        topTitleView.text = getString(R.string.qq_clean)
        val needScan = ChatFileStore.getInstance().needScan()
        if (needScan) {
            try {
                // Switch to the result page once the scan reports back
                getScanFragment().sizeListener = { showScanResult() }
                // Committing on a finishing or destroyed manager would throw, so the page swap is
                // skipped and currentFragment stays as it was.
                if (isFinishing || isDestroyed || supportFragmentManager.isDestroyed) return
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, getScanFragment())
                    .commit()
                currentFragment = getScanFragment()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showScanResult()
        }
    }

    override fun onResume() {
        super.onResume()
        // currentFragment is null if neither page was committed, and then nothing is marked.
        currentFragment?.apply {
            markResumed()
        }
    }

    private fun showScanResult() {
        try {
            // This also runs from the scan callback, which may fire after the activity has started
            // finishing; the same guard covers that case.
            if (isFinishing || isDestroyed || supportFragmentManager.isDestroyed) return
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, scanResultFragmentLazy)
                .commit()
            currentFragment = scanResultFragmentLazy
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            (currentFragment as? QQScanFragment)?.apply {
                try {
                    // The scan animation repeats forever, so it is cancelled here before the
                    // activity is torn down; any error is swallowed.
                    animationView?.apply {
                        if (isAnimating) {
                            cancelAnimation()
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Returns the one lazy instance, so the fragment given the listener is the one committed.
     */
    private fun getScanFragment(): QQScanFragment {
        return scanFragmentLazy
    }
}
