/*
 * Runs a deep-clean scan and then turns the same screen into the result view. initViews resets the
 * shared JunkSizeStats counters, starts the scanners and registers for EventBus. Each
 * ScanProgressEvent step ticks off a scan row, and once the steps sum past 30, playFinishAnimation
 * calls releaseScan and swaps the scan rows for result cards filled by refreshData. ScanSizeEvent
 * drives the percentage and the throttled path text, while the clean button zeroes the selected
 * categories and starts a CleanTask whose CleanCompleteListener opens the result page. isStopped
 * and isActive record whether the scan was released; they gate the finish animation, cleanup in
 * onDestroy and back-press interception.
 */
package com.pm.awesome.clean.deep_clean.fragments

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.deep_clean.widget.AutoShowTipView
import com.pm.awesome.clean.deep_clean.widget.DeepCleanResultShowItem
import com.pm.awesome.clean.widget.AnimationEndCallback
import com.pm.awesome.clean.widget.BaseScanView
import com.pm.awesome.clean.widget.CustomFontTextView
import com.pm.awesome.clean.widget.HeadScanningAnimView

import com.pm.awesome.clean.task.manager.ScanManager
import com.pm.awesome.clean.task.manager.ImageCleanManager
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.ScanTask
import com.pm.awesome.clean.task.manager.CleanTask
import com.pm.awesome.clean.task.manager.JunkSizeStats
import com.pm.awesome.clean.task.manager.ActionCallback
import com.pm.awesome.clean.task.manager.ScanProgressEvent
import com.pm.awesome.clean.task.manager.ScanSizeEvent
import com.pm.awesome.clean.task.manager.ApkRepository
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.WallpaperHolder
import com.pm.awesome.clean.ui.DialogStyle
import com.pm.awesome.clean.ui.ResultDialog
import com.pm.awesome.clean.utils.dpToPx
import com.pm.awesome.clean.utils.formatDecimal
import com.pm.awesome.clean.utils.formatSize
import com.pm.awesome.clean.utils.getAvailableMemory
import com.pm.awesome.clean.utils.getTotalMemory
import com.pm.awesome.clean.utils.runDelayed

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.pm.awesome.clean.activity.ResultActivity

import java.util.concurrent.CopyOnWriteArrayList

class DeepCleanResultShowFragment : BaseFragment() {

    init {
        lazy {
            findView<LinearLayout>(R.id.scanning_main_ly)
        }
    }

    /**
     * Every view field below is a Kotlin Lazy: findView runs on the first read of value, and later
     * reads return that same result.
     */
    private val memoryStatusText = lazy {
        findView<TextView>(R.id.deep_clean_memory_used_status)
    }

    private val memoryRatioText = lazy {
        findView<TextView>(R.id.deep_clean_memory_used_ratio_show)
    }

    private val memorySizeText = lazy {
        findView<TextView>(R.id.deep_clean_memory_used_size)
    }

    private val headerLayout = lazy {
        findView<RelativeLayout>(R.id.rl_deep_clean_header)
    }

    private val videoItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_video)
    }

    private val apkItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_apk)
    }

    private val screenCaptureItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_screen_capture)
    }

    private val imageItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_image)
    }

    private val bagImageItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_bag_image)
    }

    private val musicItem = lazy {
        findView<DeepCleanResultShowItem>(R.id.item_music)
    }

    private val topContainer = lazy {
        findView<RelativeLayout>(R.id.top_container)
    }

    private val junkTotalSizeText = lazy {
        findView<TextView>(R.id.deep_junk_total_size)
    }

    private val cleanButton = lazy {
        findView<TextView>(R.id.btn_clean)
    }

    private val scanningSizeText = lazy {
        findView<CustomFontTextView>(R.id.tv_ScanningDeepCleanSize)
    }

    private val dataCacheScan = lazy {
        findView<BaseScanView>(R.id.deep_clean_data_cache)
    }

    private val fileManagerScan = lazy {
        findView<BaseScanView>(R.id.deep_clean_scan_file_manager)
    }

    private val videoFileScan = lazy {
        findView<BaseScanView>(R.id.deep_clean_video_file)
    }

    private val systemSpaceScan = lazy {
        findView<BaseScanView>(R.id.deep_clean_system_space)
    }

    private val photoManagerScan = lazy {
        findView<BaseScanView>(R.id.deep_clean_scan_photo_manager)
    }

    private val scanPathText = lazy {
        findView<TextView>(R.id.show_scan_path)
    }

    private val scanTipView = lazy {
        findView<AutoShowTipView>(R.id.deep_clean_scan_tip)
    }

    private val headScanAnim = lazy {
        findView<HeadScanningAnimView>(R.id.deep_clean_head_scan_anim)
    }

    private val deepCleanLayout = lazy {
        findView<RelativeLayout>(R.id.tv_DeepCleanLy)
    }

    private val itemsLayout = lazy {
        findView<LinearLayout>(R.id.scan_main_item_ly)
    }

    private val bodyScrollView = lazy {
        findView<NestedScrollView>(R.id.deep_clean_body_scroll_view)
    }

    private val headScanBgLayout = lazy {
        findView<RelativeLayout>(R.id.deep_clean_head_scan_bg_ly)
    }

    private val bodyLayout = lazy {
        findView<ConstraintLayout>(R.id.deep_clean_body_ly)
    }

    /**
     * Main-thread handler that holds only the delayed finish-animation post; releaseScan clears
     * its callbacks, so a stop within the 500 ms delay also cancels the animation.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fraction of memory in use, set in initViews; at or above ratioThreshold, steps 11 and 12
     * fade the head background and the status text uses its second string.
     */
    private var memoryUsedRatio: Float? = 0f
    private val ratioThreshold: Float? = .5f
    /**
     * Running sum of ScanProgressEvent step values; handleScanStep adds to it, and onMessageEvent
     * resets it to 0 once it passes 30.
     */
    private var scanProgress = 0
    /**
     * True while one delayed path-text update is waiting; it limits those updates to one per 100
     * ms window.
     */
    private var isTextUpdatePending = false
    /**
     * Returned by isBackInterceptEnabled; releaseScan clears it, so back presses pass through once
     * the scan is released.
     */
    private var isActive = true
    /**
     * Set by releaseScan; a second playFinishAnimation call does nothing, and onDestroy does not
     * release again.
     */
    private var isStopped = false
    private var scanner: ScanManager? = null
    private var resultDialog: ResultDialog? = null
    private var scanResult: ApkRepository? = null
    private var junkManager: ImageCleanManager? = null
    private var sizeStats: JunkSizeStats? = null

    /**
     * These static helpers take the fragment as an argument and reach its private members, so they
     * act as its methods.
     */
    companion object {
        @JvmStatic
        fun replaceFragment(
            fragment: DeepCleanResultShowFragment,
            targetFragment: BaseFragment,
            addToBackStack: Boolean,
        ) {
            // Puts targetFragment into R.id.deep_clean_framelayout of the hosting activity; with
            // addToBackStack true, a back press returns to this fragment.
            val transaction = fragment.requireActivity()
                .supportFragmentManager
                .beginTransaction()
            val targetTransaction = if (addToBackStack) {
                transaction
                    .addToBackStack(null)
            } else {
                transaction
            }
            targetTransaction
                .replace(R.id.deep_clean_framelayout, targetFragment)
                .commit()
        }

        @JvmStatic
        fun playFinishAnimation(fragment: DeepCleanResultShowFragment) {
            // Runs only when ScanManager reports no scan in progress and the scan has not yet been
            // released; releaseScan comes first, so no further events or delayed posts reach the
            // fragment while it animates.
            if (!fragment.scanner!!.isScanning() && !fragment.isStopped) {
                fragment.releaseScan()
                val moveUpHideAnim = AnimationUtils.loadAnimation(
                    fragment.requireContext(),
                    R.anim.clean_scan_finish_move_up_hide_anim
                )
                fragment.deepCleanLayout.value?.startAnimation(moveUpHideAnim)
                moveUpHideAnim?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // The scanning layout is set to GONE once it has slid away, so it no
                        // longer takes space in the layout.
                        fragment.deepCleanLayout.value?.visibility = View.GONE
                    }
                })

                // 设置顶部要显示的界面
                fragment.headerLayout.value?.visibility = View.VISIBLE
                val moveUpShowAnim = AnimationUtils.loadAnimation(
                    fragment.requireContext(),
                    R.anim.clean_scan_finish_move_up_show_anim
                )
                fragment.headerLayout.value?.startAnimation(moveUpShowAnim)

                // Shrinks the head background from 288 dp to 240 dp over 300 ms, with each frame
                // passing through updateHeaderHeight.
                ValueAnimator().apply {
                    setFloatValues(288f, 240f)
                    duration = 300
                    addUpdateListener { updateHeaderHeight(fragment, it) }
                    start()
                }

                // Fades the scan rows from full to zero alpha over 500 ms before the result body
                // replaces them.
                val scanMainItemAnim = ObjectAnimator.ofFloat(fragment.itemsLayout.value, View.ALPHA, 1f, 0f)
                scanMainItemAnim?.run {
                    duration = 500
                    start()
                    addListener(AnimationEndCallback {
                        // The scan rows give way to the result cards.
                        fragment.itemsLayout.value?.visibility = View.GONE
                        fragment.bodyLayout.value?.visibility = View.VISIBLE
                    })
                }

                // Fills the result cards right away, while they are still hidden behind the fading
                // rows.
                fragment.refreshData()
            }
        }

        @JvmStatic
        fun onCleanClick(fragment: DeepCleanResultShowFragment, it: View) {
            // Recorded before the selection check, so it happens even when the toast branch runs.
            WallpaperHolder.getInstance().record(3)
            fragment.sizeStats!!.run {
                // Cleaning starts only when at least one junk item exists and some size is
                // selected; otherwise a toast appears and no statistic changes.
                if (JunkSizeStats.junkItems.size > 0 && JunkSizeStats.selectedSize > 0) {
                    val activity = fragment.activity as DeepCleanActivity
                    // Read before selectedSize is reset below, so the listener and the result page
                    // get the amount that was selected.
                    val totalJunkSize = JunkSizeStats.selectedSize
                    fragment.showDialog()
                    val listener = CleanCompleteListener(activity, fragment, totalJunkSize)
                    // 已勾选的分类在清理前清零
                    if (JunkSizeStats.isCacheSelected) {
                        JunkSizeStats.cacheSize = 0L
                    }
                    if (JunkSizeStats.isResidualSelected) {
                        JunkSizeStats.residualSize = 0L
                    }
                    if (JunkSizeStats.isAdSelected) {
                        JunkSizeStats.adSize = 0L
                    }
                    if (JunkSizeStats.isTempSelected) {
                        JunkSizeStats.tempSize = 0L
                    }
                    // The remaining total is the sum of the unselected categories; e.g. cache 100,
                    // residual 50, ad 0 and temp 20, with cache and temp selected, gives 0 + 50 +
                    // 0 + 0 = 50.
                    JunkSizeStats.totalSize = JunkSizeStats.cacheSize + JunkSizeStats.residualSize +
                        JunkSizeStats.adSize + JunkSizeStats.tempSize
                    // With the selection cleared, a second tap finds selectedSize 0 and shows the
                    // toast.
                    JunkSizeStats.selectedSize = 0L
                    JunkSizeStats.isTempSelected = false
                    JunkSizeStats.isCacheSelected = false
                    JunkSizeStats.isResidualSelected = false
                    JunkSizeStats.isAdSelected = false
                    // The sizeStats instance and the listener go to CleanTask; completion comes
                    // back through CleanCompleteListener.onCleanFinished.
                    CleanTask(this, listener).start()
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.emity_data_tip), Toast.LENGTH_LONG).show()
                }
            }
        }

        @JvmStatic
        fun updateHeaderHeight(fragment: DeepCleanResultShowFragment, it : ValueAnimator) {
            // The animated dp value is truncated before conversion, e.g. 263.7 becomes 263 dp;
            // assigning layoutParams back makes the view lay out again at the new height.
            val ly = fragment.headScanBgLayout.value
            val params = ly?.layoutParams
            val value = it.animatedValue as Float
            params?.height = dpToPx(value.toInt())
            fragment.headScanBgLayout.value?.layoutParams = params
        }

        @JvmStatic
        fun stopScan(fragment: DeepCleanResultShowFragment) {
            // Used by the leave dialog in hasBackStack; it has the same effect as releaseScan.
            fragment.releaseScan()
        }

        @JvmStatic
        fun scheduleFinishAnimation(fragment: DeepCleanResultShowFragment) {
            // Runs on the UI thread through the activity; if the fragment is no longer attached,
            // activity is null and no animation runs.
            fragment.activity?.runOnUiThread { playFinishAnimation(fragment) }
        }

        fun updateScanningText(fragment: DeepCleanResultShowFragment, it: ScanSizeEvent) {
            // Shows the path from the given event inside the R.string.sacnning_url template.
            fragment.scanPathText.value!!.text = fragment.getString(R.string.sacnning_url, it.path)
        }
    }

    /**
     * Stops everything the scan started and marks the fragment stopped. It is called when the
     * finish animation begins, when the user leaves through the dialog, and from onDestroy if
     * neither has happened.
     */
    fun releaseScan() {
        isStopped = true
        isActive = false
        scanTipView.value?.run {
            // 取消所有未执行的延时任务
            tipHandler.removeCallbacksAndMessages(null)

            // 移除ValueAnimator的监听器
            tipAnimator?.run {
                removeAllUpdateListeners()
                cancel()
            }
        }

        getHeadScanAnimView()?.stopScan()
        // After this, no ScanProgressEvent or ScanSizeEvent reaches the fragment, so scanProgress
        // stops changing.
        EventBus.getDefault().unregister(this)
        // Drops a pending finish-animation post from onMessageEvent.
        handler.removeCallbacksAndMessages(null)
        scanner!!.cancelScan()
        // Closes the leave dialog if it is still showing.
        resultDialog?.run {
            if (isShowing == true) {
                dismiss()
            }
        }
    }

    /**
     * Maps a step flag to the rows it completes: 0 for system space, 10 for photo manager, 11 for
     * file manager and video, and 12 for data cache. Any other flag changes no view but is still
     * added to scanProgress.
     */
    fun handleScanStep(flag: Int) {
        when (flag) {
            0 -> systemSpaceScan.value?.showComplete()
            10 -> photoManagerScan.value?.showComplete()
            11 -> {
                // When memory use is at or above the threshold, steps 11 and 12 each fade the head
                // background with their own level argument.
                if (memoryUsedRatio!! >= ratioThreshold!!) {
                    getHeadScanAnimView()?.fadeBackground(2)
                }
                fileManagerScan.value?.showComplete()
                videoFileScan.value?.showComplete()
            }
            12 -> {
                dataCacheScan.value?.showComplete()
                if (memoryUsedRatio!! >= ratioThreshold!!) {
                    getHeadScanAnimView()?.fadeBackground(1)
                }
            }
        }
        scanProgress += flag
    }

    /**
     * Reads the current lists and sizes from the ImageCleanManager, ApkRepository and
     * JunkSizeStats singletons into the cards, header and memory text. It runs on each onStart and
     * again from playFinishAnimation, so it can show sizes from a scan still in progress.
     */
    fun refreshData() {
        junkManager = ImageCleanManager.getInstance()
        scanResult = ApkRepository.getInstance()
        sizeStats = JunkSizeStats.getInstance()

        getApkItem()?.setPartialDataShow(scanResult?.getApkList())
        getMusicItem()?.setPartialDataShow(scanResult?.getMusicList())
        getScreenCaptureItem()?.setPartialDataShow(
            junkManager?.let {
                // updateList is called on the screen-capture list before the list goes to the
                // card.
                junkManager?.updateList(ImageCleanManager.screenCaptureList)
                ImageCleanManager.screenCaptureList
            }
        )
        getVideoItem()?.setPartialDataShow(junkManager?.getVideoList())

        // Image groups are flattened into one list for the card; e.g. groups of 3 and 2 items give
        // 5 items.
        val imageItems = CopyOnWriteArrayList<CleanItem>()
        scanResult?.getImageGroups()!!.run {
            for (group: CleanGroup in this) {
                imageItems.addAll(group.items)
            }
        }
        getImageItem()?.setPartialDataShow(imageItems)

        val bagImageItems = CopyOnWriteArrayList<CleanItem>()
        junkManager?.bagImageGroups!!.run {
            for (group: CleanGroup in this) {
                bagImageItems.addAll(group.items)
            }
        }
        getBagImageItem()?.setPartialDataShow(bagImageItems)

        // The header shows the selected size; at 0 or below, the whole top container is hidden.
        val totalJunkSize =
            sizeStats?.let { JunkSizeStats.selectedSize }!!
        if (totalJunkSize <= 0L) {
            topContainer.value?.visibility = View.GONE
        } else {
            topContainer.value?.visibility = View.VISIBLE
            junkTotalSizeText.value?.text = sizeStats?.let { formatSize(JunkSizeStats.selectedSize) }
        }
        getApkItem()?.showSize(scanResult?.let { ApkRepository.apkSize }!!)
        getMusicItem()?.showSize(scanResult?.let { ApkRepository.musicSize }!!)
        getImageItem()?.showSize(scanResult?.let { ApkRepository.imageSize }!!)
        // The screen-capture size is summed here from the list items, not read from a stored
        // field.
        getScreenCaptureItem()?.showSize(
            junkManager?.run {
                var totalSize = 0L
                for (cleanItem: CleanItem in ImageCleanManager.screenCaptureList) {
                    totalSize += cleanItem.size
                }
                totalSize.toLong()
            }!!
        )
        getBagImageItem()?.showSize(junkManager?.bagImageSize!!)
        getVideoItem()?.showSize(junkManager?.getVideoSize()!!)

        (activity as DeepCleanActivity).run {
            titleView.text = getString(R.string.deep_clean)
        }
        // Below the 0.5 threshold the first status string is shown, otherwise the second.
        memoryStatusText.value!!.text = getString(
            if (memoryUsedRatio!! < ratioThreshold!!) {
                R.string.deep_clean_memory_used_status1
            } else {
                R.string.deep_clean_memory_used_status2
            }
        )
        // Shows used memory over total memory, each formatted with the pattern #0.#.
        memoryRatioText.value!!.text = "${formatDecimal(getTotalMemory() - getAvailableMemory(), "#0.#")}/${formatDecimal(getTotalMemory(), "#0.#")}"
        // Percentage of memory in use with no decimals, e.g. a ratio of 0.734 shows 73.
        memorySizeText.value!!.text = String.format("%.0f", memoryUsedRatio!! * 100)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScanProgressEvent) {
        handleScanStep(event.step)
        if (scanProgress > 30) {
            handleScanStep(0)
            handler.postDelayed({ scheduleFinishAnimation(this) }, 500)
            scanProgress = 0
        }
    }

    /**
     * During a scan, a back press opens a ResultDialog and is reported as handled by returning
     * true. With no scan running, false leaves the back press to the caller.
     */
    override fun hasBackStack(): Boolean {
        if (scanner!!.isScanning()) {
            resultDialog = context?.let {
                ResultDialog(it)
            }
            resultDialog?.run {
                dismissListener = {
                    // Leaving stops the scan first, so the next back press is not intercepted.
                    stopScan(this@DeepCleanResultShowFragment)
                    activity?.onBackPressed()
                }
                type = DialogStyle.DEFAULT
                show()
            }
            return true
        }
        return false
    }

    override fun getLayoutId() =
        R.layout.deep_clean_result_show

    /**
     * Resets the per-scan flags and counters, measures memory use and starts the scans. It then
     * starts the head animation and tips, registers for events and binds each card's button to its
     * detail fragment.
     */
    override fun initViews() {
        isStopped = false
        isActive = true
        isTextUpdatePending = false
        scanProgress = 0
        scanner = ScanManager.getInstance(context?.applicationContext)
        // Used fraction of memory, e.g. total 8 and available 2 give (8 - 2) / 8 = 0.75, which is
        // at or above the threshold.
        memoryUsedRatio = (getTotalMemory() - getAvailableMemory()).toFloat() / getTotalMemory().toFloat()
        scanner!!.run {
            ScanManager.mediaScanner.startScan(ScanManager.appContext)
            ScanManager.fileScanner.startScan(ScanManager.appContext)
            val junkStats = ScanManager.junkStats
            // 重置统计后开始扫描
            JunkSizeStats.isScanning = true
            JunkSizeStats.totalSize = 0L
            JunkSizeStats.cacheSize = 0L
            JunkSizeStats.residualSize = 0L
            JunkSizeStats.adSize = 0L
            JunkSizeStats.tempSize = 0L
            JunkSizeStats.selectedSize = 0L
            // All four categories start selected; onCleanClick checks these flags when deciding
            // which sizes to zero.
            JunkSizeStats.isTempSelected = true
            JunkSizeStats.isCacheSelected = true
            JunkSizeStats.isResidualSelected = true
            JunkSizeStats.isAdSelected = true
            ScanTask(junkStats, ScanManager.appContext).execute()
        }
        getHeadScanAnimView()?.startScan()
        scanTipView.value?.startTips()
        EventBus.getDefault().register(this)
        getBagImageItem()?.run {
            // Each card opens its own detail fragment on the back stack, so back returns here; the
            // screen-capture and image cards both open PhotoFragment.
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, BagImageCleanFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        getScreenCaptureItem()?.run {
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, PhotoFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        getVideoItem()?.run {
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, VideoCleanFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        getImageItem()?.run {
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, PhotoFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        getMusicItem()?.run {
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, BaseLineFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        getApkItem()?.run {
            val listener = { replaceFragment(this@DeepCleanResultShowFragment, ApkFragment(), true) }
            btnReadAndClean.setOnClickListener { listener.invoke() }
        }
        cleanButton.value?.run {
            setOnClickListener { onCleanClick(this@DeepCleanResultShowFragment, it) }
        }
    }

    override fun onDestroy() {
        // A scan that is still running when the fragment goes away is released here.
        if (!isStopped && scanner != null) {
            releaseScan()
        }
        super.onDestroy()
    }

    /**
     * Refreshes the cards each time the fragment starts, including on return from a detail
     * fragment on the back stack.
     */
    override fun onStart() {
        super.onStart()
        refreshData()
    }

    override fun isBackInterceptEnabled() = isActive

    /**
     * Carries the size selected at click time to the result page once CleanTask reports
     * completion.
     */
    class CleanCompleteListener(
        private val activity: DeepCleanActivity,
        private val fragment: DeepCleanResultShowFragment,
        private val size: Long,
    ) : ActionCallback {

        override fun onCleanFinished() {
            // The result page is opened on the UI thread, whatever thread reports completion.
            activity.runOnUiThread { openResultPage(this, fragment, size, activity) }
        }

        companion object {
            @JvmStatic
            fun openResultPage(listener: CleanCompleteListener, fragment: DeepCleanResultShowFragment, l: Long, activity: DeepCleanActivity) {
                fragment.hideDialog()
                AppConfig.cleanedSize = AppConfig.cleanedSize + l
                ResultActivity.start(activity, 18, l, finish = true, fromNtf = activity.hasOpenSource)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: ScanSizeEvent) {
        // Events with a total of 0 are ignored, so that value never divides. Progress is current
        // over total as a percentage capped at 100, e.g. 45 of 60 shows 75 and 70 of 60 shows 100.
        val rawProgress = e.current
        val maxProgress = e.total
        if (maxProgress == 0) return
        val progress = ((rawProgress.toFloat() / maxProgress) * 100).coerceAtMost(100f)
        scanningSizeText.value!!.text = String.format("%.0f", progress)

        // The update shows the path from the event that scheduled it; paths from events arriving
        // during the 100 ms wait are not shown.
        if (!isTextUpdatePending) {
            isTextUpdatePending = true
            runDelayed(100) {
                activity?.runOnUiThread { updateScanningText(this, e) }
                isTextUpdatePending = false
            }
        }
    }

    /**
     * These accessors return the lazily found views; callers use safe calls on them.
     */
    fun getHeadScanAnimView(): HeadScanningAnimView? {
        return headScanAnim.value
    }

    fun getApkItem(): DeepCleanResultShowItem? {
        return apkItem.value
    }

    fun getBagImageItem(): DeepCleanResultShowItem? {
        return bagImageItem.value
    }

    fun getImageItem(): DeepCleanResultShowItem? {
        return imageItem.value
    }

    fun getMusicItem(): DeepCleanResultShowItem? {
        return musicItem.value
    }

    fun getScreenCaptureItem(): DeepCleanResultShowItem? {
        return screenCaptureItem.value
    }

    fun getVideoItem(): DeepCleanResultShowItem? {
        return videoItem.value
    }
}
