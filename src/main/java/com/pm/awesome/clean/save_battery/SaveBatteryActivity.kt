/*
 * Runs a battery-saving screen. A looping wave animation plays while a delayed task builds the app
 * list. Within five minutes of a previous save, the list is rebuilt from the package and usage
 * strings stored in AppConfig. Otherwise UsageStatsHelper is queried and fresh strings are stored.
 * The list is shown through ConsumePowerAppAdapter, and its checked flags drive the summary and
 * the choice between the clean and no-junk buttons. Tapping clean drops the selected packages from
 * the stored strings, then removeSelectedItems animates the selected rows out one by one, records
 * the save time and opens ResultActivity.
 */
package com.pm.awesome.clean.save_battery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.widget.CustomFontTextView

import com.pm.awesome.clean.lock.AppInfo
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.UsageStatsHelper
import com.pm.awesome.clean.utils.WallpaperHolder

import java.util.ArrayList
import java.util.Random

class SaveBatteryActivity : BaseActivity() {

  /**
   * The scan wave; it is cancelled and stripped of its listeners once the list appears or the page
   * is exited.
   */
  private var animatorSet: AnimatorSet? = null
  /**
   * Out-animation of the row currently being removed; it is cancelled and reset before the next
   * removal starts and on exit.
   */
  private var itemAnimation: Animation? = null
  /**
   * Limits the removal steps of one clean; onCleanClick sets it to 6 and each step decrements it,
   * skipped rows included. Once it reaches zero, any rows still selected are not animated and the
   * result screen opens.
   */
  private var pendingRemovals = 0
  /**
   * Summed foreground time of the checked apps, copied from the adapter by updateSummary and
   * passed to ResultActivity; it stays 0 if no list was ever summarised.
   */
  private var totalSize = 0L
  private var appAdapter: ConsumePowerAppAdapter? = null

  private val batteryIcon1 by AppUtils.lazyInit { findViewById<ImageView>(R.id.battery1) }
  private val batteryIcon2 by AppUtils.lazyInit { findViewById<ImageView>(R.id.battery2) }
  private val batteryIcon3 by AppUtils.lazyInit { findViewById<ImageView>(R.id.battery3) }
  private val batteryIcon4 by AppUtils.lazyInit { findViewById<ImageView>(R.id.battery4) }
  private val batteryWaveIcon by AppUtils.lazyInit { findViewById<ImageView>(R.id.battery_wave) }
  private val scanLayout by AppUtils.lazyInit { findViewById<ConstraintLayout>(R.id.battery_scan_anim_ly) }
  private val resultLayout by AppUtils.lazyInit { findViewById<ConstraintLayout>(R.id.battery_result_ly) }
  private val topLayout by AppUtils.lazyInit { findViewById<RelativeLayout>(R.id.battery_top_ly) }
  private val appsLayout by AppUtils.lazyInit { findViewById<RelativeLayout>(R.id.battery_apps_ly) }
  private val appCountView by AppUtils.lazyInit { findViewById<CustomFontTextView>(R.id.battery_clean_app_count) }
  private val totalSizeView by AppUtils.lazyInit { findViewById<TextView>(R.id.battery_clean_total_size) }
  private val appRecyclerView by AppUtils.lazyInit { findViewById<RecyclerView>(R.id.battery_clean_app_recycle_view) }
  private val selectAllLayout by AppUtils.lazyInit { findViewById<LinearLayout>(R.id.select_all_ly) }
  private val cleanButtonLayout by AppUtils.lazyInit { findViewById<LinearLayout>(R.id.btn_junk_clean) }
  private val noJunkCleanLayout by AppUtils.lazyInit { findViewById<LinearLayout>(R.id.btn_no_junk_clean) }
  private val cleanTipView by AppUtils.lazyInit { findViewById<TextView>(R.id.btn_clean_tip) }
  private val cleanSizeView by AppUtils.lazyInit { findViewById<TextView>(R.id.btn_clean_size) }
  private val topBar by AppUtils.lazyInit { findViewById<View>(R.id.top_bar) }
  private val topBack by AppUtils.lazyInit { findViewById<View>(R.id.top_back) }
  private val topTitle by AppUtils.lazyInit { findViewById<TextView>(R.id.top_title) }

  /**
   * onAppClick indexes this list with adapter positions, so its order has to match the rows.
   */
  private var apps = ArrayList<AppInfo>()
  private var usageStats: List<UsageStats> = ArrayList()

  /**
   * Main-thread handler that runs each removal step; all of its callbacks are cleared before the
   * result screen opens.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Blocks a second clean tap while removals run; removeSelectedItems sets it back when no steps
   * are left.
   */
  private var idle = true

  override fun getLayoutId() = R.layout.activity_save_battery

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    topBack.setOnClickListener { onBackClick(it) }
    topTitle.text = resources.getString(R.string.battery_clean_title)
    selectAllLayout.visibility = View.GONE
    getCleanButton()?.setOnClickListener { onCleanClick(it) }
    topBar.visibility = View.GONE

    // Both axes scale from 0 to 5 over the set's 2-second duration, so the Y value passes through
    // 1 to 5 and onWaveUpdate reveals one battery bar per unit.
    val scaleXAnimator = ObjectAnimator.ofFloat(batteryWaveIcon, View.SCALE_X, 0f, 5f)
    val scaleYAnimator = ObjectAnimator.ofFloat(batteryWaveIcon, View.SCALE_Y, 0f, 5f)
    scaleXAnimator?.repeatCount = ValueAnimator.INFINITE
    scaleYAnimator?.repeatCount = ValueAnimator.INFINITE
    // Only the Y animator reports updates; X runs over the same range and duration, so one
    // listener is enough.
    scaleYAnimator?.addUpdateListener { onWaveUpdate(it) }
    // Each wave starts with an empty battery that fills up again
    scaleYAnimator?.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationRepeat(animation: Animator) {
        batteryIcon1.visibility = View.INVISIBLE
        batteryIcon2.visibility = View.INVISIBLE
        batteryIcon3.visibility = View.INVISIBLE
        batteryIcon4.visibility = View.INVISIBLE
      }
    })
    animatorSet = AnimatorSet().apply {
      duration = 2000
    }
    animatorSet?.playTogether(scaleXAnimator, scaleYAnimator)
    animatorSet?.start()

    // The scan result is shown after a random delay of 3 to 5 seconds
    AppUtils.runDelayed(Random().nextInt(2000) + 3000) {
      // An empty stored package string means nothing was left after the last clean, so the result
      // screen opens at once without a list.
      if (shouldSkipScan()) {
        val activity = this
        val packagesString = AppConfig.batteryAppPackages
        if (packagesString == "") {
          showResult()
          return@runDelayed
        }
        val usagesString = AppConfig.batteryAppUsages
        val list: ArrayList<AppInfo> = ArrayList()
        // The two strings are parallel lists split on "&": "a&b" with "120&45" gives package a
        // with usage 120 and package b with usage 45.
        val packages: List<String> = packagesString.split("&")
        val usages: List<String> = usagesString.split("&")

        val lastIndex = packages.size - 1
        if (lastIndex >= 0) {
          for (i in 0..lastIndex) {
            val usage = usages[i]
            val item = AppInfo().apply {
              this.packageName = packages[i]
              this.icon = AppUtils.getAppIcon(activity, packages[i])
              this.usage = usage.toLong()
              this.appName = AppUtils.getAppName(activity, packages[i])
            }
            list.add(item)
          }
        }
        activity.apps = list
      } else {
        UsageStatsHelper.getInstance().queryUsageStats(UsageStatsHelper.appContext)
        usageStats = UsageStatsHelper.getInstance().usedBatteryApps
        // Both stored strings are cleared first and then rewritten below, so they hold only this
        // query's apps.
        AppConfig.batteryAppPackages = ""
        AppConfig.batteryAppUsages = ""
        // Joins the foreground times with "&" and no trailing separator: stats of 10, 20 and 30
        // give "10&20&30", a single stat gives its value alone, and no stats give an empty string.
        val usageTimes = if (usageStats.size > 0) {
          var times = ""
          val lastIndex = usageStats.size - 1
          if (lastIndex > 0) {
            for (i in 0 until lastIndex)
              times += (usageStats[i].totalTimeInForeground.toString() + "&")
          }
          times + usageStats[usageStats.size - 1].totalTimeInForeground.toString()
        } else {
          ""
        }
        AppConfig.batteryAppUsages = usageTimes
        // Package names are joined the same way and in the same order, which keeps both strings
        // aligned index by index.
        AppConfig.batteryAppPackages = if (usageStats.size > 0) {
          var names = ""
          val lastIndex = usageStats.size - 1
          if (lastIndex > 0) {
            for (i in 0 until lastIndex)
              names += (usageStats[i].packageName + "&")
          }
          names + usageStats[usageStats.size - 1].packageName
        } else {
          ""
        }
      }

      // Queried again on both paths. On the skip path usageStats is still the empty initial list,
      // so the loop adds nothing and apps keeps the list rebuilt from storage.
      UsageStatsHelper.getInstance().queryUsageStats(UsageStatsHelper.appContext)
      if (UsageStatsHelper.getInstance().usedBatteryApps.size <= 0) {
        showResult()
      } else {
        for (stats in usageStats) {
          apps.add(AppInfo().apply {
            this.packageName = stats.packageName
            this.icon = AppUtils.getAppIcon(this@SaveBatteryActivity, stats.packageName)
            this.usage = stats.totalTimeInForeground
            this.appName = AppUtils.getAppName(this@SaveBatteryActivity, stats.packageName)
          })
        }
        appAdapter = ConsumePowerAppAdapter(this@SaveBatteryActivity, apps)
        appRecyclerView.adapter = appAdapter
        appRecyclerView.layoutManager = LinearLayoutManager(this@SaveBatteryActivity)
        // Row taps come back as adapter positions and toggle that app's checked flag.
        appAdapter?.itemClickListener = { position -> onAppClick(position) }
        // The scan wave is stopped once the list is ready. Removing its listeners keeps
        // them from firing after the cancel.
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        // The header slides up 100 pixels and the list 600 pixels into their resting places.
        ObjectAnimator.ofFloat(topLayout, View.TRANSLATION_Y, 100f, 0f).apply {
          duration = 300L
        }.start()
        ObjectAnimator.ofFloat(appsLayout, View.TRANSLATION_Y, 600f, 0f).apply {
          duration = 400L
        }.start()
        // Both calls read the adapter's checked flags, so they must run after appAdapter is
        // assigned.
        updateSummary()
        updateResultView()
      }
    }
  }

  // True when the last save was less than five minutes ago
  private fun shouldSkipScan(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val longValue = AppConfig.lastBatterySaveTime
    if (currentTimeMillis - longValue < 300000) {
      // Skipping also requires getStatus(5) on the WallpaperHolder instance to differ from 1;
      // showResult calls markDone with the same argument.
      val status = WallpaperHolder.instance!!.getStatus(5)
      if (status != 1) {
        return true
      }
    }
    return false
  }

  /**
   * Recomputes the adapter's totalSize from zero on every call by adding the usage of each checked
   * row. For example, checked usages of 60000 and 30000 give 90000, which is then formatted with
   * AppUtils.formatTime. The count shown is every app, checked or not.
   */
  private fun updateSummary() {
    appCountView.text = apps.size.toString()
    val adapter = appAdapter
    val selectedTotal = if (adapter != null) {
      adapter.totalSize = 0L
      for (item in adapter.appList) {
        if (item.checked) {
          adapter.totalSize += item.usage
        }
      }
      adapter.totalSize
    } else {
      null
    }
    // Needs the adapter to exist; both callers run only after appAdapter has been set.
    totalSize = selectedTotal!!
    totalSizeView.text = this@SaveBatteryActivity.getString(R.string.open_app_result_tip, AppUtils.formatTime(totalSize))
  }

  /**
   * Switches from the scan view to the result view. With no checked rows it shows the no-junk
   * layout; with at least one, it shows the clean button.
   */
  private fun updateResultView() {
    scanLayout.visibility = View.GONE
    resultLayout.visibility = View.VISIBLE
    topBar.visibility = View.VISIBLE
    cleanSizeView.visibility = View.GONE
    cleanTipView.text = this.getString(R.string.save_power_immediately)
    val adapter = appAdapter
    val count = if (adapter != null) {
      var selected = 0
      for (item in adapter.appList) {
        if (item.checked) {
          selected++
        }
      }
      selected
    } else {
      null
    }
    if (count!! <= 0) {
      noJunkCleanLayout.visibility = View.VISIBLE
      getCleanButton().visibility = View.GONE
    } else {
      noJunkCleanLayout.visibility = View.GONE
      getCleanButton().visibility = View.VISIBLE
    }
  }

  override fun onBackPressed() {
    exitPage()
  }

  fun getAppRecycler() = appRecyclerView

  fun getCleanButton() = cleanButtonLayout

  // A tap on a row's check mark selects or deselects that app
  private fun onAppClick(position: Int) {
    // Positions outside the list are ignored. After the toggle the row is rebound and the summary
    // and button are refreshed.
    if (position < 0 || position >= apps.size) return
    apps[position].checked = !apps[position].checked
    appAdapter?.notifyItemChanged(position)
    updateSummary()
    updateResultView()
  }

  private fun onBackClick(v: View?) {
    exitPage()
  }

  /**
   * Collects the checked rows in ascending index order and rewrites the stored strings before any
   * row starts to animate.
   */
  private fun onCleanClick(v: View?) {
    if (idle) {
      idle = false
      val appList = apps
      val selectedIndexes = ArrayList<Int>()
      val selectedApps = ArrayList<AppInfo>()
      val size = appList.size
      if (size > 0) {
        for (i in 0 until size) {
          if (appList[i].checked) {
            selectedIndexes.add(i)
            selectedApps.add(appList[i])
          }
        }
      }
      pendingRemovals = 6
      var filteredUsages = ""
      val packages = AppConfig.batteryAppPackages.split("&")
      val usages = AppConfig.batteryAppUsages.split("&")
      var filteredPackages = ""
      val lastIndex = packages.size - 1
      // Keep only the stored apps that were not selected for cleaning
      if (lastIndex >= 0) {
        for (i in 0..lastIndex) {
          val packageName = packages[i]
          // Usages are read with the package's index, relying on both stored strings having the
          // same length.
          val usage = usages[i]
          var found = false
          for (item in selectedApps) {
            if (packageName == item.packageName) {
              found = true
              break
            }
          }
          if (!found) {
            filteredPackages += (packageName + "&")
            filteredUsages += (usage + "&")
          }
        }
      }
      // The trailing "&" is trimmed: keeping b and c from "a&b&c" builds "b&c&" and then "b&c". If
      // every app was selected, both strings become empty, and a skip-path visit then opens the
      // result screen directly.
      if (filteredPackages != "") {
        filteredPackages = filteredPackages.substring(0, filteredPackages.length - 1)
        filteredUsages = filteredUsages.substring(0, filteredUsages.length - 1)
      }
      AppConfig.batteryAppPackages = filteredPackages
      AppConfig.batteryAppUsages = filteredUsages
      removeSelectedItems(selectedIndexes)
    }
  }

  /**
   * Maps the Y scale value to a bar: values strictly between 1 and 2 show bar 1, between 2 and 3
   * bar 2, between 3 and 4 bar 3, and between 4 and 5 bar 4. Values at or below 1, exact integers
   * and 5 change nothing; for example, 3.4 shows batteryIcon3. Bars stay visible until the repeat
   * listener hides them.
   */
  private fun onWaveUpdate(valueAnimator: ValueAnimator) {
    val floatValue = valueAnimator.animatedValue as Float
    val imageView = if ((floatValue <= 1.0f) || (floatValue >= 2.0f)) {
      if ((floatValue <= 2.0f) || (floatValue >= 3.0f)) {
        if ((floatValue <= 3.0f) || (floatValue >= 4.0f)) {
          if ((floatValue <= 4.0f) || (floatValue >= 5.0f)) {
            return
          } else {
            batteryIcon4
          }
        } else {
          batteryIcon3
        }
      } else {
        batteryIcon2
      }
    } else {
      batteryIcon1
    }
    imageView.visibility = View.VISIBLE
  }

  /**
   * Calls markDone(5) and opens ResultActivity with the current totalSize.
   */
  fun showResult() {
    WallpaperHolder.instance!!.markDone(5)
    ResultActivity.start(this, 24, totalSize, true, hasOpenSource)
  }

  /**
   * Handles one pending index per call. A row without a bound holder, or held by a NoneViewHolder,
   * is skipped. Otherwise it plays a 150 ms out-animation and removes the row from the adapter
   * when that ends. The next step is posted each time until the list is empty or pendingRemovals
   * reaches zero.
   */
  fun removeSelectedItems(c: ArrayList<Int>) {
    if (c.size <= 0 || pendingRemovals <= 0) {
      idle = true
    }
    if (!idle) {
      itemAnimation?.run {
        cancel()
        reset()
        itemAnimation = null
      }

      // The list is non-empty here, because an empty list sets idle and takes the final branch.
      val animationAdapterPosition = c[0]
      pendingRemovals--
      val holder =
        appRecyclerView?.findViewHolderForAdapterPosition(animationAdapterPosition)
      val itemView = holder?.itemView

      if (holder is ConsumePowerAppAdapter.NoneViewHolder || holder == null || itemView == null) {
        c.removeAt(0)
        // Posting with zero delay runs the next step on a later main-loop pass instead of
        // recursing on this call stack.
        handler.postDelayed({
          this.removeSelectedItems(c)
        }, 0)
      } else {
        itemAnimation = AnimationUtils.loadAnimation(this, R.anim.clean_item_out_anim)
        itemAnimation?.setDuration(150)
        itemView.startAnimation(itemAnimation)
        itemAnimation?.setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationRepeat(animation: Animation?) {
          }

          override fun onAnimationStart(animation: Animation?) {
          }

          override fun onAnimationEnd(animation: Animation?) {
            appAdapter?.run {
              this.appList.removeAt(animationAdapterPosition)
              notifyDataSetChanged()
            }
            // With pending [1, 3, 4], removing row 1 leaves [2, 3], because every row below it has
            // moved up one position.
            val removedIndex = c.removeAt(0)
            val remaining = c
            val count = remaining.size
            // Shift the pending positions after the removed item
            if (count > 0) {
              for (i in 0 until count) {
                val index = remaining[i]
                if (index > removedIndex) {
                  remaining[i] = index - 1
                }
              }
            }
            handler.postDelayed({
              this@SaveBatteryActivity.removeSelectedItems(c)
            }, 0)
          }
        })
      }
    } else {
      // lastBatterySaveTime is what shouldSkipScan compares against on the next visit.
      AppConfig.batteryCleanTime = System.currentTimeMillis()
      AppConfig.lastBatterySaveTime = System.currentTimeMillis()
      handler.removeCallbacksAndMessages(null)
      showResult()
    }
  }

  /**
   * Stops the scan wave and any row animation before leaving, so that their listeners do not touch
   * views afterwards. When hasOpenSource is set it opens MainActivity instead of the normal back
   * navigation.
   */
  fun exitPage() {
    animatorSet?.cancel()
    animatorSet?.removeAllListeners()
    itemAnimation?.run {
      cancel()
      reset()
      itemAnimation = null
    }
    if (hasOpenSource) {
      AppUtils.launchActivity(this, MainActivity::class.java, true)
    } else {
      super.onBackPressed()
    }
  }

  companion object Launcher {

    /**
     * Checks this app's usage-stats app-op. When it is allowed, starts openAppIntent if one is
     * given, or otherwise this activity. When it is not allowed, opens SaveBatteryGuideActivity,
     * whether or not an intent was given.
     */
    fun launch(activity: Activity, openAppIntent: Intent?) {
      val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE)
      val mode: Int = (appOpsManager as AppOpsManager).checkOpNoThrow(
        AppOpsManager.OPSTR_GET_USAGE_STATS,
        android.os.Process.myUid(),
        activity.packageName
      )
      var activityCls: Class<out Activity?>
      if (openAppIntent != null && mode == AppOpsManager.MODE_ALLOWED) {
        activity.startActivity(openAppIntent)
        return
      } else if (mode == AppOpsManager.MODE_ALLOWED) {
        activityCls = SaveBatteryActivity::class.java
      } else {
        activityCls = SaveBatteryGuideActivity::class.java
      }
      AppUtils.launchActivity(activity, activityCls)
    }
  }
}
