package com.pm.awesome.clean.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.view.View
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.settings.PersonalActivity
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.ScanStateEvent
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.formatSizeParts
import com.pm.awesome.clean.utils.openActivity
import com.pm.awesome.clean.utils.startActivity
import com.pm.awesome.clean.widget.EntryView
import com.pm.awesome.clean.widget.NewHomeHeadCarouselView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home page: the junk size of the last scan (kept in AppConfig) with the clean ball, which
 * opens one-click clean when there is junk and scans again when there is none, and the entries of
 * the main features. The page scans when first shown and again when [needsRefresh] is set.
 */
class HomeFragment : BaseFragment() {

    /** Set when the user leaves for a clean; MainActivity then calls [startScan] on its next resume. */
    var needsRefresh = false

    /**
     * The views are looked up on first use, so they must not be touched before the view exists. A
     * missing id throws here.
     */
    private val carousel by lazy { findView<NewHomeHeadCarouselView>(R.id.home_head_carousel)!! }
    private val accelerateEntry by lazy { findView<EntryView>(R.id.home_entry_accelerate)!! }
    private val coolingEntry by lazy { findView<EntryView>(R.id.home_entry_cooling)!! }

    override fun getLayoutId() = R.layout.fragment_home

    override fun initViews() {
        // The window draws behind the status bar, so the bars and the head move down by its height.
        val statusBarHeight = AppUtils.getStatusBarHeight(requireContext())
        findView<View>(R.id.home_top_bar)?.setPadding(0, statusBarHeight, 0, 0)
        // The bar's height is added to the layout height, so the header keeps its visible size
        // below the bar.
        findView<View>(R.id.home_header_bg)?.let { it.layoutParams.height += statusBarHeight }
        // Left and right padding are set to zero, and only the top gains the bar's height.
        findView<View>(R.id.home_head_ly)?.let { it.setPadding(0, it.paddingTop + statusBarHeight, 0, it.paddingBottom) }

        findView<View>(R.id.home_setting)?.setOnClickListener { activity?.openActivity(PersonalActivity::class.java) }
        carousel.activity = activity
        carousel.homeSizeView.setOnClickListener { onCleanClick() }
        carousel.homeCleanView.setOnBallClickListener { onCleanClick() }

        accelerateEntry.setOnClickListener { activity?.startActivity(AccelerateActivity::class.java) }
        coolingEntry.setOnClickListener { activity?.startActivity(CoolingActivity::class.java) }
        findView<View>(R.id.home_entry_wechat)?.setOnClickListener { activity?.startActivity(WeChatCleanActivity::class.java) }
        findView<View>(R.id.home_entry_battery)?.setOnClickListener { activity?.let { SaveBatteryActivity.launch(it, null) } }
        findView<View>(R.id.home_function_deep_clean)?.setOnClickListener { activity?.startActivity(DeepCleanActivity::class.java) }
        findView<View>(R.id.home_function_short_video)?.setOnClickListener { activity?.startActivity(ShortVideoCleanActivity::class.java) }

        showJunkSize(AppConfig.junkSize)
        showDeviceState()
        // Scans on every view creation. The last stored size is shown until the scan ends.
        startScan()
    }

    /** With junk found, opens one-click clean (and rescans on return); with none, scans again. */
    private fun onCleanClick() {
        // Taps are ignored while a scan runs. A stale size then never opens clean, and no second
        // scan starts.
        if (carousel.homeSizeView.scanning) return
        if (AppConfig.junkSize > 0) {
            // Set before leaving, so the resume after the clean rescans.
            needsRefresh = true
            activity?.startActivity(OneClickCleanActivity::class.java)
        } else {
            startScan()
        }
    }

    fun startScan() {
        val context = context ?: return
        carousel.homeSizeView.setIsScanning(true)
        carousel.homeCleanView.isScanning = true
        // EventBus throws if the same subscriber registers twice, and startScan can run while a
        // scan is pending.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Registered before the scan starts, so a STATE_SCANNED posted quickly is not missed.
        CleanManager.getInstance().startScan(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScanStateEvent(event: ScanStateEvent) {
        if (event.state != CleanManager.STATE_SCANNED) return
        // Only the first scanned event is taken. Later events reach this page only after startScan
        // registers it again.
        EventBus.getDefault().unregister(this)
        val size = CleanManager.getInstance().getTotalJunkSize()
        // Stored even when the view is gone, so the next initViews shows the new size.
        AppConfig.junkSize = size
        if (!isViewCreated) return
        carousel.homeSizeView.setIsScanning(false)
        carousel.homeCleanView.isScanning = false
        showJunkSize(size)
    }

    /** Called before the one-click result page opens: the junk shown here is stale, so rescan on return. */
    fun onOpenResult() {
        needsRefresh = true
    }

    override fun markResumed() {
        super.markResumed()
        // Memory and temperature are read again on every resume.
        if (isViewCreated) showDeviceState()
    }

    override fun onDestroy() {
        // A scan may still be pending when the page goes, so the subscription must be dropped
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** Level 0 no junk, 1 some, 2 from [LOTS_OF_JUNK]; it picks the ball's picture and the text colour. */
    private fun showJunkSize(size: Long) {
        val parts = size.formatSizeParts()
        val level = when {
            // A negative size counts as no junk.
            size <= 0 -> 0
            size < LOTS_OF_JUNK -> 1
            else -> 2
        }
        carousel.homeSizeView.setSizeInfo(size, parts[0], parts[1], level)
        carousel.homeCleanView.setCurrentImage(level, 0)
        carousel.homeSizeView.setScrollState()
    }

    /** Memory in use (percent) on the boost entry and the battery temperature on the cooling entry. */
    private fun showDeviceState() {
        val context = context ?: return
        val total = AppUtils.getTotalMemory()
        if (total > 0) {
            // Multiplying before dividing keeps the integer percent from becoming 0. For example,
            // 3000 of 8000 gives 37, because the fraction is truncated.
            accelerateEntry.setDescription((AppUtils.getUsedMemory(context) * 100 / total).toString(), "%")
        }
        // With a null receiver this returns the sticky battery intent without registering
        // anything.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. When it is missing or 0, the entry
        // keeps its old text.
        val temperature = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        if (temperature > 0) {
            // Whole degrees, truncated: 352 shows as 35.
            coolingEntry.setDescription((temperature / 10).toString(), "℃")
        }
    }

    companion object {
        /**
         * 500 MB is 524,288,000 bytes. Exactly this size is already level 2.
         */
        private const val LOTS_OF_JUNK = 500L * 1024 * 1024
    }
}
