package com.pm.awesome.clean.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import com.pm.awesome.clean.utils.AppUtils

/** A page that plays the boost animation when the presenter tells it to. */
interface AnimatedPage {
    fun startAnimation()
}

interface AccelerationPresenter {
    fun attach(page: AnimatedPage)
    fun openResultPage(activity: Activity, hasOpenSource: Boolean)
}

/**
 * Notes the memory in use, stops the background processes of the other installed apps while the
 * animation plays, and opens the boost result (type 15), which compares against the noted memory.
 */
class AccelerationPresenterImpl(context: Context) : AccelerationPresenter {
    private val appContext = context.applicationContext
    private var usedMemoryBefore = 0L

    override fun attach(page: AnimatedPage) {
        // Memory is noted before any process is stopped, so the result compares the state before
        // and after the boost.
        usedMemoryBefore = AppUtils.getUsedMemory(appContext)
        // Runs off the main thread because it walks every installed app.
        Thread { killBackgroundApps() }.start()
        page.startAnimation()
    }

    override fun openResultPage(activity: Activity, hasOpenSource: Boolean) {
        // 15 selects the boost result.
        ResultActivity.start(activity, 15, usedMemoryBefore, true, hasOpenSource)
    }

    private fun killBackgroundApps() {
        val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (app in appContext.packageManager.getInstalledApplications(0)) {
            // System apps and this app are skipped.
            if (app.flags and ApplicationInfo.FLAG_SYSTEM != 0 || app.packageName == appContext.packageName) {
                continue
            }
            try {
                manager.killBackgroundProcesses(app.packageName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
