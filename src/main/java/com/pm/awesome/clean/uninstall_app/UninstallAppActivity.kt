/*
 * Shows the installed apps in one of two lists chosen by the tab bar, once usage-stats access is
 * granted. Each onResume checks that app op. If it is allowed, it shows a progress dialog, loads
 * app infos through FileUtils and rebuilds the list; otherwise it shows FunctionGuideFragment and
 * makes tab 1 swallow touches. showAppList sorts and filters the shared appList for the current
 * sortMode, then swaps a new AppInfoListFragment into the container through replaceFragment.
 * Activity results are passed on to that list fragment.
 */
package com.pm.awesome.clean.uninstall_app

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.lock.AppInfo
import com.pm.awesome.clean.utils.FileUtils

class UninstallAppActivity : BaseActivity() {
    private val backView: View by lazy { findViewById(R.id.top_back) }
    private val titleView: TextView by lazy { findViewById(R.id.top_title) }
    override fun getLayoutId() = R.layout.activity_uninstall_app
    private val tabLayout: TabLayout by lazy { findViewById(R.id.unInstall_tabLayout) }
    /**
     * Empty until the first loadAppInfos callback replaces it; showAppList sorts it in place, so
     * its order follows the last tab shown.
     */
    var appList = ArrayList<AppInfo>()
    var sortMode = 0
    var listFragment: BaseFragment? = null

    /**
     * Returned by tab 1's touch listener: true consumes the touch, so tab 1 cannot be picked while
     * usage access is missing.
     */
    var touchBlocked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backView.setOnClickListener { finish() }
        titleView.text = this.resources.getString(R.string.unInstall_app)
        // Tab 0 lists the apps installed more than 28 days ago, tab 1 all apps by name
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                sortMode = tab.position
                showAppList(sortMode)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    override fun onResume() {
        super.onResume()
        val lockedTab = tabLayout.getTabAt(1)
        val lockedTabView: LinearLayout? = lockedTab?.view
        lockedTabView?.setOnTouchListener { _, _ -> touchBlocked }


        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            packageName
        )

        if (mode == AppOpsManager.MODE_ALLOWED) {
            touchBlocked = false
            showDialog()
            // Shows the list from the current appList at once (empty on the first resume), then
            // again once loading ends.
            showAppList(sortMode)
            FileUtils.loadAppInfos(this) { apps ->
                appList = apps
                showAppList(sortMode)
                hideDialog()
            }
        } else {
            touchBlocked = true
            replaceFragment(FunctionGuideFragment())

        }
    }

    fun showAppList(mode: Int) {
        when (mode) {
            0 -> {
                if (appList.size > 1) {
                    // Longest unused first, as the rows show the days since last use
                    appList.sortWith(compareBy { it.lastUsedTime })
                }
                var monthAgoInfo = ArrayList<AppInfo>()
                monthAgoInfo.clear()
                for (i in appList) {

                    val installTime = i.installTime
                    val timeDiff = System.currentTimeMillis() - installTime
                    // Whole days, floored: 30 days 5 hours since install gives 30 and passes,
                    // while 28 days 23 hours gives 28 and is left out, as the test is strictly
                    // greater.
                    val daysAgo: Long = (timeDiff / 1000) / 60 / 60 / 24
                    val monthAgo: Long = 28

                    if (daysAgo > monthAgo) {
                        i.checked = false
                        monthAgoInfo.add(i)
                    }
                }

                listFragment = AppInfoListFragment(monthAgoInfo, mode)
            }
 
            else -> {
                if (appList.size > 1) {
                    appList.sortWith(compareBy { it.appName })
                }
                for (i in appList) {
                    i.checked = false
                }

                listFragment = AppInfoListFragment(appList, 1)

            }

        }
        replaceFragment(listFragment!!)
    }
    fun replaceFragment(fragment: BaseFragment) {
        if (!isDestroyed) {
            // commitAllowingStateLoss lets a swap that lands after the state is saved, such as one
            // from the load callback, go through instead of throwing.
            supportFragmentManager.beginTransaction().replace(R.id.app_used_info_list_fragment, fragment)
                .commitAllowingStateLoss()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // listFragment is not changed when the guide fragment is shown, so results then go to the
        // last list fragment, or nowhere if none was shown yet.
        listFragment?.onActivityResult(requestCode, resultCode, data)

    }
}
