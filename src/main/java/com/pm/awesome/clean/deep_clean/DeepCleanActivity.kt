/*
 * Screen that hosts the deep-clean pages in one container. It picks the first page from the intent
 * extras and ScanManager's scan state. Later pages are swapped in through switchFragment. When
 * opened with an open-source code, back leads to MainActivity. On resume, the first hosted
 * fragment is told it resumed, which flushes its queued actions.
 */
package com.pm.awesome.clean.deep_clean

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.fragments.ApkFragment
import com.pm.awesome.clean.deep_clean.fragments.BagImageCleanFragment
import com.pm.awesome.clean.deep_clean.fragments.BaseLineFragment
import com.pm.awesome.clean.deep_clean.fragments.DeepCleanResultShowFragment
import com.pm.awesome.clean.deep_clean.fragments.PhotoFragment
import com.pm.awesome.clean.deep_clean.fragments.VideoCleanFragment
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.ScanManager
import java.util.concurrent.CopyOnWriteArrayList

class DeepCleanActivity : BaseActivity() {
    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    val titleView: TextView by lazy { findViewById<TextView>(R.id.top_title) }
    private val topBar by lazy { findViewById<View>(R.id.top_bar) }
    /**
     * Read from from_home_function in onCreate; only a home launch may skip the overview.
     */
    var fromHome = false

    override fun onBackPressed() {
        // Any open-source code sends the user to MainActivity instead of the default back
        // handling.
        if (hasOpenSource) {
            AppUtils.startActivity(this@DeepCleanActivity, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages hold lists handed over when they were opened and the first one is built again
        // below, so the system restores none of them when it recreates this screen.
        super.onCreate(null)
        backButton.setOnClickListener {
            if (hasOpenSource) {
                AppUtils.startActivity(this@DeepCleanActivity, MainActivity::class.java, true)
            } else {
                // This is BaseActivity's handling, so the selected fragment's stack and intercept
                // still apply.
                super.onBackPressed()
            }
        }
        titleView.text = getString(R.string.deep_clean)
        // BaseActivity lets content draw under the status bar, so the bar is moved down by its
        // height.
        topBar.translationY = AppUtils.getStatusBarHeight(this).toFloat()
        fromHome = intent.getBooleanExtra("from_home_function", fromHome)
        // A missing extra gives 0, which falls to the overview page.
        val cleanType = intent.getIntExtra("clean_type", 0)
        // From home, clean_type opens its detail page directly once a deep scan has results (the
        // pages list them); before that, and for any other code, the overview scans first.
        val fragment = if (ScanManager.hasScanned && fromHome) {
            // Example: from home after a scan, code 108 opens PhotoFragment; the same code before
            // any scan opens DeepCleanResultShowFragment.
            when (cleanType) {
                107 -> ApkFragment()
                108 -> PhotoFragment()
                109 -> VideoCleanFragment()
                110 -> BaseLineFragment(CopyOnWriteArrayList<CleanItem>(), 1, null)
                111 -> BagImageCleanFragment()
                else -> DeepCleanResultShowFragment()
            }
        } else {
            DeepCleanResultShowFragment()
        }
        // The first page is not stacked, so popping never leaves the container empty.
        switchFragment(fragment, false)
    }

    override fun getLayoutId() = R.layout.activity_deep_clean

    fun switchFragment(fragment: BaseFragment, addToStack: Boolean) {
        // A stacked replacement lets BaseActivity's popBackStack bring the previous page back.
        val transaction: FragmentTransaction = if (addToStack) supportFragmentManager.beginTransaction().addToBackStack(null)
        else {
            supportFragmentManager.beginTransaction()
        }
        transaction.replace(R.id.deep_clean_framelayout, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // Only the first fragment in the manager's list is marked. The view check keeps queued
        // actions from running before its layout exists.
        if (supportFragmentManager.fragments.size > 0) {
            val currentFragment = supportFragmentManager.fragments[0]
            if (currentFragment is BaseFragment) {
                if (currentFragment.isViewCreated()) {
                    currentFragment.markResumed()
                }
            }
        }
    }
}
