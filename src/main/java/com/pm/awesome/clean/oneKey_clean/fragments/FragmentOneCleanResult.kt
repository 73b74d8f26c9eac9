/*
 * Drives the one-click clean screen, from the scan animation through the clean to the hand-off to
 * the result screen. initViews registers on EventBus and picks a path: it starts a scan with a
 * ten-second count-up animation, or it asks CleanScheduler to scan through StartScanListener. The
 * ScanCallback methods then update the category rows, the header and the size text. A
 * ScanStateEvent either reloads the junk items and starts ScanTask and CleanThread, or, once the
 * CleanManager state is 3 after a clean, removes the cleaned rows one at a time before opening
 * ResultActivity. The clean button totals the checked items, hands them to CleanManager and sets
 * its state to 1; isIdle, itemsBackup and the two main-thread handlers tie these steps together.
 */
package com.pm.awesome.clean.oneKey_clean.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.oneKey_clean.CleanAdapter
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.oneKey_clean.widget.AniRecycleView
import com.pm.awesome.clean.widget.BaseScanView
import com.pm.awesome.clean.widget.HeadScanningAnimView

import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.JunkItem
import com.pm.awesome.clean.task.manager.JunkSubItem
import com.pm.awesome.clean.task.manager.ScanStateEvent
import com.pm.awesome.clean.task.manager.JunkItemUtils
import com.pm.awesome.clean.task.manager.CleanScheduler
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.ui.ResultDialog
import com.pm.awesome.clean.ui.DialogStyle

import com.pets.vacation.android.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentOneCleanResult : BaseFragment(), ScanCallback {

    /**
     * Runs the sweep loop started by animateTranslateLoop; cancelAnimations cancels it and sets it
     * to null.
     */
    var translateAnimator: ObjectAnimator? = null
    var fadeAnimator: ObjectAnimator? = null
    /**
     * The exit animation of the row being removed; each removal step loads it again.
     */
    var itemOutAnimation: Animation? = null
    var resultDialog: ResultDialog? = null
    /**
     * Set true by resetScanState and false by onScanFinished or the dialog listener; while it is
     * true, hasBackStack shows a dialog instead of letting back proceed.
     */
    var canShowDialog = false
    var fadeStarted = false  // 是否已进入渐隐阶段

    var scanAnimator: ValueAnimator? = null
    var countAnimator: ValueAnimator? = null

    /**
     * Filled from JunkItemUtils.loadJunkItems in onMessageEvent; onCleanButtonClick reads it with
     * !!, so it must be loaded before the button is used.
     */
    var junkItems:ArrayList<JunkItem>? = null
    /**
     * Snapshot of junkItems taken on each clean click; its positions become the adapter positions
     * removed after cleaning.
     */
    var itemsBackup:ArrayList<JunkItem>? = null

    var cleanManager: CleanManager? = null
    var cleanAdapter: CleanAdapter? = null

    /**
     * Each view is looked up on first access and then cached for the life of this fragment
     * instance.
     */
    val recyclerView: AniRecycleView? by lazy { findView(R.id.one_click_clean_scan_recycleView) as AniRecycleView? }
    val scanButton: TextView? by lazy { findView(R.id.one_click_clean_scan_btn) as TextView? }
    val allSizeText: TextView? by lazy { findView(R.id.one_click_clean_all_size) as TextView? }
    val leftTipText: TextView? by lazy { findView(R.id.one_click_clean_left_tip) as TextView? }
    val topShadow: ImageView? by lazy { findView(R.id.top_shadow) as ImageView? }
    val scrollView: NestedScrollView? by lazy { findView(R.id.one_clean_nested_scrollView) as NestedScrollView? }
    val lightBg: ImageView? by lazy { findView(R.id.light_bg) as ImageView? }
    val cacheView: BaseScanView? by lazy { findView(R.id.one_clean_data_cache) as BaseScanView? }
    val fileManagerView: BaseScanView? by lazy { findView(R.id.one_clean_file_manager) as BaseScanView? }
    val videoView: BaseScanView? by lazy { findView(R.id.one_clean_video_file) as BaseScanView? }
    val systemSpaceView: BaseScanView? by lazy { findView(R.id.one_clean_system_space) as BaseScanView? }
    val photoManagerView: BaseScanView? by lazy { findView(R.id.one_clean_photo_manager) as BaseScanView? }
    val memoryView: BaseScanView? by lazy { findView(R.id.one_clean_memory_cache) as BaseScanView? }
    val scanAnimContainer: FrameLayout? by lazy { findView(R.id.one_click_clean_scan_anim_fl) as FrameLayout? }
    val finishLayout: LinearLayout? by lazy { findView(R.id.scan_finish_ly) as LinearLayout? }
    val scanningLayout: LinearLayout? by lazy { findView(R.id.scanning_ly) as LinearLayout? }
    val bottomTipText: TextView? by lazy { findView(R.id.one_click_clean_bottom_tip) as TextView? }
    val topTipText: TextView? by lazy { findView(R.id.top_tip) as TextView? }
    val scanButtonLayout: RelativeLayout? by lazy { findView(R.id.one_click_clean_scan_btn_ly) as RelativeLayout? }
    val headScanView: HeadScanningAnimView? by lazy { findView(R.id.top_scan_view) as HeadScanningAnimView? }

    /**
     * Built once with this fragment and shared by every ScanTask and CleanThread started here.
     */
    val viewModel: ResultViewModel by lazy {
        ResultViewModel(this)
    }

    /**
     * Carries the delayed restarts of the sweep loop; onScanFinished and the start of row removal
     * clear it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the chained row-removal steps; clearing it stops the chain between steps.
     */
    val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Scroll distance over which the top shadow fades in; at 1.0 any scroll of one pixel or more
     * gives full alpha.
     */
    var alphaScrollRange = 1.0f
    var scanEnabled = true
    /**
     * Sum of the sizes of the checked, uncleaned items at the last clean click; passed to
     * ResultActivity.
     */
    var junkSize: Long? = 0L
    var firstLoad = true
    /**
     * Blocks repeat cleans once one has started; nothing here sets it back to false.
     */
    var cleanRequested: Boolean? = false
    /**
     * True when no removal sequence is running; onMessageEvent sets it false to start one, and
     * removeItemsAnimated treats true as the signal to stop and open the result screen.
     */
    var isIdle: Boolean? = true

    companion object {

        @JvmStatic
        fun resumeScanOrShow(result: FragmentOneCleanResult) {
            // A cached size of zero or less means there is nothing to clean, so the result screen
            // opens directly.
            val cachedSize = AppConfig.getCachedJunkSize()
            if (cachedSize <= 0L) {
                result.openResultActivity()
            } else {
                val viewModel = result.viewModel
                val targetSize = AppConfig.getCachedJunkSize()
                // ScanTask is posted with zero delay, so it runs on a later main-loop pass, while
                // CleanThread starts right away on its own thread.
                AppUtils.runOnMainDelayed(0L, ScanTask(viewModel))
                CleanThread(viewModel, targetSize).start()
            }
        }

        @JvmStatic
        fun updateScanContainerHeight(result: FragmentOneCleanResult, animation: ValueAnimator) {
            val params = result.scanAnimContainer?.layoutParams
            // The animated value is read as dp and truncated before conversion, so 120.7 becomes
            // 120dp.
            val heightDp = animation.animatedValue as Float
            if (params != null) {
                params.height = AppUtils.dpToPx(heightDp.toInt())
            }
            // Setting the params again is what makes the new height apply, because the height was
            // only changed in place.
            result.scanAnimContainer?.layoutParams = params
        }

        @JvmStatic
        fun onCleanButtonClick(result: FragmentOneCleanResult, view: View) {
            // The click effect plays before the guard, so a repeat tap still gives feedback.
            result.scanButton?.let { AppUtils.applyClickEffect(it) }
            if (result.cleanRequested!!) return

            // Only items that are checked and not yet cleaned count: checked sizes 300 and 200
            // plus an unchecked 500 give 500.
            var totalSize = 0L
            for (item in result.junkItems!!) {
                if (!item.isCleaned && item.isChecked) {
                    totalSize += item.size
                }
            }
            result.junkSize = totalSize

            // The backup is taken even when the total turns out to be zero.
            result.itemsBackup = ArrayList()
            result.itemsBackup!!.addAll(result.junkItems!!)

            // When the total is empty, the method returns before cleanRequested is set, so the
            // user can check items and tap again.
            if (result.junkSize == 0L) {
                Toast.makeText(
                    result.context,
                    result.getString(R.string.emity_data_tip),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            result.cleanRequested = true

            var cleanSize = 0L
            for (item in result.junkItems!!) {
                if (!item.isCleaned && item.isChecked) {
                    cleanSize += item.size
                }
            }
            result.junkSize = cleanSize

            val cacheItems = ArrayList<JunkSubItem>()
            val mediaCacheItems = ArrayList<JunkSubItem>()

            // Sub-item group 0 is queued only when type 4 has items, and group 1 only when type 0
            // has items; otherwise an empty list is set for that group.
            if (result.cleanManager!!.getItemsByType(4).size != 0) {
                cacheItems.addAll(JunkItemUtils.getSubItems(result.junkItems!!, 0))
            }
            if (result.cleanManager!!.getItemsByType(0).size != 0) {
                mediaCacheItems.addAll(JunkItemUtils.getSubItems(result.junkItems!!, 1))
            }

            result.cleanManager!!.setCleanItems(cacheItems, 0)
            result.cleanManager!!.setCleanItems(mediaCacheItems, 1)
            // The state is set before startClean; onMessageEvent later waits for state 3 to start
            // removing rows.
            result.cleanManager!!.state = 1

            // The running total grows by the requested size before the clean itself runs.
            val accumulatedClean = AppConfig.getTotalCleanSize()
            AppConfig.setTotalCleanSize(accumulatedClean + result.junkSize!!)

            result.cleanManager!!.startClean(result.itemsBackup)
        }

        @JvmStatic
        fun onScrollAlphaChanged(
            result: FragmentOneCleanResult,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // Shadow alpha rises linearly with scrollY, clamped to 0..1: with a range of 200,
            // scrollY 50 would give 0.25.
            if (scrollY <= 0) {
                result.topShadow?.alpha = 0f
            } else if (scrollY > result.alphaScrollRange) {
                result.topShadow?.alpha = 1f
            } else {
                result.topShadow?.alpha = scrollY / result.alphaScrollRange
            }
        }
    }

    // ==================== Item移除动画 ====================
    fun removeItemsAnimated(indexDeletes: ArrayList<Int>) {
        // An empty list ends the sequence through the same branch as an idle state.
        if (indexDeletes.size <= 0) isIdle = true
        if (isIdle!!) {
            // At the end of the sequence, the list and button are hidden, the result screen opens
            // and any queued step is dropped.
            scrollView?.visibility = View.GONE
            scanButtonLayout?.visibility = View.GONE
            topShadow?.alpha = 0f
            openResultActivity()
            delayHandler.removeCallbacksAndMessages(null)
            return
        }

        // Stops the previous row's exit animation and the sweep loop before a new row animates.
        cancelAnimations()

        val index = indexDeletes[0]
        val holder = recyclerView?.findViewHolderForAdapterPosition(index)
        val itemView = holder?.itemView
        // A position with no bound holder, such as an off-screen row, is skipped: its index is
        // dropped and the adapter data is left as it is.
        if (holder is CleanAdapter.NoItemHolder || holder == null || itemView == null) {
            indexDeletes.removeAt(0)
            // Each step is posted rather than called directly, so every row is handled on a fresh
            // main-loop pass.
            delayHandler.postDelayed({ removeItemsAnimated(indexDeletes) }, 0L)
            return
        }

        itemOutAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.clean_item_out_anim)
        itemOutAnimation?.duration = 150L
        itemView.startAnimation(itemOutAnimation)

        itemOutAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                cleanAdapter?.let {
                    // Removes by the position captured when this step started.
                    it.dataList.removeAt(index)
                    it.notifyDataSetChanged()
                }
                // 移除后，排在其后的下标前移一位
                val removed = indexDeletes.removeAt(0)
                // Example: pending [2,5,7] with 2 removed leaves [5,7], which shift to [4,6] so
                // they still point at the same rows.
                val size = indexDeletes.size
                if (size > 0) {
                    var i = 0
                    do {
                        val next = i + 1
                        if (indexDeletes[i] > removed) {
                            indexDeletes[i] = indexDeletes[i] - 1
                        }
                        i = next
                    } while (i < size)
                }
                val deleteRef = indexDeletes
                delayHandler.postDelayed({ removeItemsAnimated(deleteRef) }, 0L)
            }
        })
    }

    // ==================== 垃圾大小更新 ====================
    fun updateJunkSize(sizeKb: Long) {
        // Any running count animator is cancelled and dropped before the text is set directly.
        if (countAnimator != null) {
            countAnimator!!.removeUpdateListener { ignoreCountUpdate(it) }
            countAnimator!!.cancel()
            countAnimator = null
        }
        // formatSizeParts returns two parts: the number, which goes to the large text, and the
        // unit, which goes to the tip string.
        val sizeStr = AppUtils.formatSizeParts(sizeKb, "#0.#")
        allSizeText?.text = sizeStr[0]
        leftTipText?.text = getString(R.string.junk, sizeStr[1])
    }

    fun ignoreCountUpdate(animation: ValueAnimator) {}

    // ==================== 跳转结果页 ====================
    fun openResultActivity() {
        scanButtonLayout?.visibility = View.GONE
        // Unregisters first, so no further ScanStateEvent can start another scan or removal once
        // the result screen is requested.
        EventBus.getDefault().unregister(this)
        val activity = activity
        // The result screen starts only when the host is OneClickCleanActivity, because
        // launchSource comes from that activity.
        if (activity != null && activity is OneClickCleanActivity) {
            ResultActivity.start(activity, 14, junkSize!!, true, activity.launchSource, true)
        }
    }

    // ==================== 扫描步骤完成回调 ====================
    override fun onScanStepStart(step: Int) {
        if (!isAdded) return
        // Steps 1 to 6 each map to one category row, which is marked complete; any other step
        // value is ignored.
        val view = when (step) {
            1 -> cacheView
            2 -> fileManagerView
            3 -> photoManagerView
            4 -> systemSpaceView
            5 -> videoView
            6 -> memoryView
            else -> null
        }
        view?.showComplete()
    }

    override fun onScanFinished() {
        // The cleanup runs before the isAdded check, so timers and animators stop even when the
        // fragment is detached.
        cancelAnimations()
        scanAnimator?.cancel()
        scanAnimator = null
        headScanView?.stopScan()
        canShowDialog = false
        // Drops any pending sweep-loop restart so the loop cannot come back after the scan ends.
        mainHandler.removeCallbacksAndMessages(null)
        if (!isAdded) return

        val fadeOut = ObjectAnimator.ofFloat(scanningLayout, View.ALPHA, 1f, 0f)
        fadeOut.duration = 500L
        fadeOut.start()
        // When the 500ms fade of the scanning layout ends, FadeOutListener gets control.
        fadeOut.addListener(FadeOutListener(this))
        if (!fadeStarted) {
            fadeStarted = true
        }
    }

    // ==================== 事件总线 ====================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScanStateEvent?) {
        if (cleanManager?.state == 3) {
            // The isIdle check lets only the first event after a clean start a removal sequence;
            // later events are ignored until the sequence ends.
            if (itemsBackup != null && isIdle!!) {
                isIdle = false
                mainHandler.removeCallbacksAndMessages(null)
                val indices = ArrayList<Int>()
                var i = 0
                val count = itemsBackup!!.size
                if (count > 0) {
                    do {
                        val j = i + 1
                        // Collects, in ascending order, the positions of backup items that were
                        // checked, non-empty and are now cleaned: cleaned items at 1 and 3 of four
                        // give [1,3].
                        if (itemsBackup!![i].isChecked && itemsBackup!![i].size > 0 && itemsBackup!![i].isCleaned) {
                            indices.add(i)
                        }
                        i = j
                    } while (j < count)
                }
                removeItemsAnimated(indices)
            }
        } else {
            // Any state other than 3 reloads the items, caches the new total and starts the same
            // ScanTask and CleanThread pair as resumeScanOrShow.
            val items = JunkItemUtils.loadJunkItems(context) as ArrayList<JunkItem>
            junkItems = items
            if (CleanScheduler.instance == null) {
                // Double-checked creation, so only one CleanScheduler is made even if two threads
                // arrive together.
                synchronized(CleanScheduler::class.java) {
                    if (CleanScheduler.instance == null) {
                        CleanScheduler.instance = CleanScheduler()
                    }
                }
            }
            CleanScheduler.instance!!.saveJunkItems(items)
            AppConfig.setCachedJunkSize(cleanManager!!.getTotalJunkSize())
            val viewModel = viewModel
            val targetSize = AppConfig.getCachedJunkSize()
            AppUtils.runOnMainDelayed(0L, ScanTask(viewModel))
            CleanThread(viewModel, targetSize).start()
        }
    }

    // ==================== 动画相关 ====================
    fun cancelAnimations() {
        if (itemOutAnimation != null) {
            itemOutAnimation!!.cancel()
            itemOutAnimation!!.reset()
            itemOutAnimation = null
        }
        if (translateAnimator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd, and
            // ScanLoopListener would then schedule another sweep.
            translateAnimator!!.removeAllListeners()
            translateAnimator!!.cancel()
            translateAnimator = null
        }
        if (fadeAnimator != null) {
            fadeAnimator!!.removeAllListeners()
            fadeAnimator!!.cancel()
            fadeAnimator = null
        }
    }

    /**
     * Keeps the sweep repeating: each time a pass ends, the view is hidden and the next pass is
     * posted on mainHandler after loopDelay.
     */
    class ScanLoopListener(
        val view: View,
        val result: FragmentOneCleanResult,
        val loopDelay: Long,
        val duration: Long
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationEnd(animation: Animator?) {
            // The view stays hidden during the pause between passes; animateTranslateLoop shows it
            // again.
            view.visibility = View.GONE
            result.mainHandler.postDelayed(
                { postLoopAnimation(result, view, duration, loopDelay) },
                loopDelay
            )
        }

        fun postLoopAnimation(
            result: FragmentOneCleanResult,
            view: View,
            duration: Long,
            loopDelay: Long
        ) {
            result.animateTranslateLoop(view, duration, loopDelay)
        }
    }

    fun animateTranslateLoop(view: View, duration: Long, loopDelay: Long) {
        // Cancels first so that only one sweep loop runs at a time.
        cancelAnimations()
        view.visibility = View.VISIBLE

        // Moves the view from 900px left of its position to 900px right of it over duration
        // milliseconds.
        translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -900f, 900f).apply {
            this.duration = duration
            start()
            addListener(ScanLoopListener(view, this@FragmentOneCleanResult, loopDelay, duration))
        }
    }

    // ==================== 扫描进度更新 ====================
    override fun updateScanProgress(overallProgress: Int) {
        if (!isAdded) return
        headScanView?.fadeBackground(overallProgress)
    }

    override fun resetScanState() {
        // Starts a fresh scan cycle: the header animation runs, the back dialog and back
        // interception are enabled and the shadow starts fully transparent.
        headScanView?.startScan()
        canShowDialog = true
        scanEnabled = true
        topShadow?.visibility = View.VISIBLE
        topShadow?.alpha = 0f
        if (scanAnimator != null) {
            scanAnimator!!.removeUpdateListener { ignoreScanUpdate(it) }
            scanAnimator!!.cancel()
            scanAnimator = null
        }
    }

    fun ignoreScanUpdate(animation: ValueAnimator) {}

    // ==================== 垃圾数量变化回调 ====================
    override fun onJunkSizeChanged(sizeKB: Float) {
        if (!isAdded) return
        // The float size is truncated, so 1536.9 is shown as 1536.
        updateJunkSize(sizeKB.toLong())
    }

    // ==================== 生命周期 ====================
    override fun onDestroy() {
        super.onDestroy()
        cancelAnimations()
        headScanView?.stopScan()
        // Marking the fragment idle and clearing both handlers drops pending removal steps and
        // sweep restarts.
        isIdle = true
        scanAnimator?.cancel()
        scanAnimator = null
        // The check is needed because openResultActivity may already have unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        delayHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        val longExtra = AppConfig.getCachedJunkSize()
        longExtra.compareTo(0L)
    }

    override fun hasBackStack(): Boolean {
        if (canShowDialog) {
            // A new dialog is built on each back press while canShowDialog is true.
            resultDialog = context?.let { ResultDialog(it) }
            if (resultDialog != null) {
                // The listener clears the flag before calling back again, so the second pass
                // returns false and navigation goes ahead.
                resultDialog!!.listener = { canShowDialog = false; activity?.onBackPressed() }
            }
            if (resultDialog != null) {
                resultDialog!!.style = DialogStyle.DEFAULT
            }
            resultDialog?.show()
            return true
        }
        return false
    }

    override fun initViews() {
        isIdle = true

        val activity: OneClickCleanActivity

        // Registered before any scan starts, so events from the scan reach onMessageEvent.
        EventBus.getDefault().register(this)
        cleanManager = CleanManager.getInstance()
        val activityUnsafe = getActivity()

        if (activityUnsafe is OneClickCleanActivity) {
            activity = activityUnsafe

            // A fresh scan runs only when the activity asks for one and no junk size is cached;
            // otherwise CleanScheduler's scan is used.
            if (activity.needScan && AppConfig.getCachedJunkSize() <= 0L) {
                // 开始扫描动画
                cleanManager!!.startScan(context)
                // A linear ten-second count from 0 up to the target size, shown while the real
                // scan runs.
                scanAnimator = ValueAnimator.ofFloat(0f, AppUtils.getScanTargetSize(context)).apply {
                    duration = 10000L
                    interpolator = LinearInterpolator()
                    var isShowing = false

                    // The isShowing flag lets at most one text update be pending every 60ms; each
                    // update shows the value from when it was posted.
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        if (!isShowing) {
                            isShowing = true
                            AppUtils.runOnMainDelayed(60L) {
                                isShowing = false
                                // The null check stops late updates once the animator has been
                                // cancelled and set to null, as resetScanState and onScanFinished
                                // do.
                                if (scanAnimator != null) {
                                    updateJunkSize(value.toLong())
                                }
                            }
                        }
                    }
                    start()
                }
            } else {
                if (CleanScheduler.instance == null) {
                    synchronized(CleanScheduler::class.java) {
                        if (CleanScheduler.instance == null) {
                            CleanScheduler.instance = CleanScheduler()
                        }
                    }
                }
                // This path is also taken when a cached size exists, so StartScanListener drives
                // the callbacks.
                CleanScheduler.instance!!.scan(StartScanListener(this))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_one_clean_result

    /**
     * Back is intercepted while scanEnabled is true.
     */
    override fun isBackInterceptEnabled(): Boolean = scanEnabled

}
