/*
 * Shows the APK entries from ApkRepository in two tabs, installed and not installed, and fills the
 * apk_fragment container with a BaseLineFragment for the selected tab. pruneApks drops entries
 * that the last classification left out and rechecks each entry's isInstalled through FileUtils.
 * classifyApks then rebuilds both lists from that flag, and updateTabTitles writes their sizes
 * into the tab labels. onStart and every tab selection run these three steps in that order. If
 * both lists are empty when the fragment starts, it navigates back.
 */
package com.pm.awesome.clean.deep_clean.fragments

import com.google.android.material.tabs.TabLayout
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.utils.FileUtils
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.ApkRepository
import java.util.concurrent.CopyOnWriteArrayList

class ApkFragment : BaseFragment() {
    private val tabLayoutLazy = lazy {
        findCachedViewById(
            R.id.app_tabLayout
        ) as TabLayout?
    }
    private val tabLayout: TabLayout? by tabLayoutLazy
    private var cacheManager: ApkRepository? = ApkRepository.getInstance()
    /**
     * pruneApks removes entries from this list itself. The two lists below only hold references to
     * its items.
     */
    private var allApks: CopyOnWriteArrayList<CleanItem>? = cacheManager?.apks
    private var uninstallList: CopyOnWriteArrayList<CleanItem>? = CopyOnWriteArrayList()
    private var installList: CopyOnWriteArrayList<CleanItem>? = CopyOnWriteArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_deep_apk
    }

    override fun hasBackStack(): Boolean {
        return true
    }

    /**
     * An item survives only if the latest classifyApks placed it in one of the two lists. Pruning
     * while both lists are empty would therefore remove every item.
     */
    private fun pruneApks() {
        val wrongs = ArrayList<CleanItem>()
        for (item in allApks!!) {
            if (!uninstallList!!.contains(item) && !installList!!.contains(item)) {
                wrongs.add(item)
            }
        }
        for (item in wrongs) {
            allApks!!.remove(item)
        }
        // The installed state is recomputed here, so an APK installed from the second tab moves to
        // the first tab on the next classifyApks.
        for (apk in allApks!!) {
            apk.isInstalled = FileUtils.isInstalled(
                context, apk.packageName
            )
        }
    }

    /**
     * Each remaining item lands in exactly one list. For example, 3 installed and 2 not installed
     * give tab counts of 3 and 2.
     */
    private fun classifyApks() {
        installList!!.clear()
        uninstallList!!.clear()
        for (item in allApks!!) {
            if (item.isInstalled) {
                installList?.add(item)
            } else {
                uninstallList?.add(item)
            }
        }
    }

    override fun initViews() {
        (activity as DeepCleanActivity).titleView.text = getString(
            R.string.deep_apk_clean
        )
        classifyApks()
        val hasApks = uninstallList?.size!! > 0 || installList?.size!! > 0
        // The first content shown is the installed list, which matches tab 0.
        installList?.let { showFragment(BaseLineFragment(it, 2, null), false) }
        updateTabTitles()
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The lists are refreshed before each tab is shown, so install changes since the
                // last view are reflected.
                pruneApks()
                classifyApks()
                if (tab!!.position == 0) {
                    installList?.let {
                        showFragment(
                            BaseLineFragment(it, 2, null), false
                        )
                    }
                } else {
                    uninstallList?.let {
                        // The click handler reads uninstallList when the click happens, so the
                        // position refers to the list as rebuilt by the latest classifyApks.
                        showFragment(
                            BaseLineFragment(it, 2) { position -> FileUtils.installApk(context, uninstallList!![position].path) },
                            false
                        )
                    }
                }
                updateTabTitles()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * When back is true, the replacement is added to the back stack. Every call here passes false,
     * so switching tabs never stacks entries.
     */
    private fun showFragment(baseFragment: BaseFragment, back: Boolean) {
        val transaction = if (back) requireActivity().supportFragmentManager.beginTransaction().addToBackStack(
            null
        ) else requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.apk_fragment, baseFragment
        ).commit()
    }

    /**
     * Tab 0 shows the installed count and tab 1 the uninstalled count. A missing tab is skipped.
     */
    private fun updateTabTitles() {
        var tab = tabLayout?.getTabAt(0)
        if (tab != null) tab.text = getString(
            R.string.Install,
            installList?.size
        )
        tab = tabLayout?.getTabAt(1)
        if (tab != null) tab.text = getString(
            R.string.unInstall,
            uninstallList?.size
        )
    }

    /**
     * This re-syncs each time the fragment starts. When nothing remains in either list, it
     * triggers back navigation.
     */
    override fun onStart() {
        super.onStart()
        pruneApks()
        classifyApks()
        updateTabTitles()
        val hasUninstalled = uninstallList?.size!! > 0
        if (!(hasUninstalled || installList?.size!! > 0)) {
            activity?.onBackPressed()
        }
    }
}
