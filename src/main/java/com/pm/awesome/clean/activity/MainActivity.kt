/*
 * Main screen with a two-page ViewPager (home and "more") tied to a tab bar, which also starts
 * background work at launch: scan engine setup, the notification and app services, and the daily
 * clean schedule. The inherited openTargetType and the intent's "page" extra pick the opening
 * page. Target type 1005 toggles the flashlight, first asking for camera permission through
 * EasyPermissions. Page changes, onResume and onPause all mark the visible fragment resumed or
 * stopped. Back presses go to the fragment first, then may show an exit dialog, and openResultPage
 * hands the cleaned size to the result screen.
 */
package com.pm.awesome.clean.activity

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.fragment.HighLevelFunctionFragment
import com.pm.awesome.clean.fragment.HomeFragment
import com.pm.awesome.clean.notification.NtfService
import com.pm.awesome.clean.service.AppService
import com.pm.awesome.clean.widget.HomeFirstScanCleanView
import com.pm.awesome.clean.widget.MainTabLayout
import com.pm.awesome.clean.work.OneKeyCleanWork
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.ui.ExitDialogUtils
import com.pm.awesome.clean.ui.ExitDialog
import com.pm.awesome.clean.utils.FlashlightUtils
import com.pm.awesome.clean.utils.LaunchManager
import com.pm.awesome.clean.utils.Logger
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.ScanEngine
import com.pm.awesome.clean.task.manager.ScanInitThread
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Built lazily with behavior 0; the adapter owns the fragment list that getFragment indexes,
     * so valid positions are 0 and 1.
     */
    private val pagerAdapter by lazy { MainViewPagerAdapter(supportFragmentManager, 0) }
    private val viewpager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private val tabLayout by lazy { findViewById<MainTabLayout>(R.id.tab_layout) }
    private val dailyCleanContainer by lazy { findViewById<View>(R.id.daily_first_clean_container) }
    private val scanSizeView by lazy { findViewById<TextView>(R.id.tv_scan_size) }
    private val scanSizeUnitView by lazy { findViewById<TextView>(R.id.tv_scan_size_unit) }
    private val cleanStatusView by lazy { findViewById<TextView>(R.id.clean_status_show) }
    private val ballContainer by lazy { findViewById<ConstraintLayout>(R.id.daily_first_clean_ball_container) }
    private val scanCleanView by lazy { findViewById<HomeFirstScanCleanView>(R.id.home_first_scan_clean_view) }
    private val firstScanLayout by lazy { findViewById<RelativeLayout>(R.id.first_scan_ly) }
    private val lottieView by lazy { findViewById<LottieAnimationView>(R.id.first_clean_lottie) }
    /**
     * Time of the last accepted startDailyFirstClean call, used for its 3000 ms throttle.
     */
    private var lastCleanTime = 0L
    /**
     * Released in onPause, where listeners are removed before cancel so no update callbacks run
     * after the pause.
     */
    private var animator: ValueAnimator? = null

    /**
     * Page whose fragment was last marked resumed; onPageSelected compares against it to decide
     * whether to swap fragment states.
     */
    var currentPage = 0
    var cleanedToday = false
    /**
     * True when the selected position is count - 1, which is position 1 with the two pages here.
     */
    var onLastPage = false
    var isDragging = false
    private var permissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Nothing in this class clears this flag, so after the first daily-clean run every later call
     * returns early.
     */
    private var animationStarted = false

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Runs when an existing instance is reused; it repeats onCreate's flashlight request and page
     * choice for the new launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        requestCameraPermission()
        // Target type 1004 opens on the "more" page (index 1).
        if (openTargetType == 1004) {
            viewpager.currentItem = 1
            currentPage = 1
        }
        if (intent != null) {
            applyIntentPage()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d("MainAct onCreate start")
        AppConfig.appStartTime = System.currentTimeMillis()
        Logger.d("startTime" + System.currentTimeMillis())
        LaunchManager.getInstance()?.start()
        // Create the scan engine singleton and start its init thread
        synchronized(ScanEngine::class.java) {
            if (ScanEngine.instance == null) {
                ScanEngine.instance = ScanEngine()
            }
            ScanInitThread(applicationContext).start()
        }
        // A limit of 3 exceeds the page count, so both fragments stay alive and are not destroyed
        // when off screen.
        viewpager.offscreenPageLimit = 3
        viewpager.adapter = pagerAdapter
        tabLayout.setOnItemClickListener { }
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                onLastPage = position == pagerAdapter.count - 1
                // Swap only on a real page change, stopping the old fragment before resuming the
                // new one; isViewCreated skips fragments whose views do not exist yet.
                if (currentPage != position) {
                    tabLayout.resetTabVisibility()
                    val previousFragment = getFragment(currentPage)
                    if (previousFragment.isViewCreated) previousFragment.markStopped()
                    currentPage = position
                    val fragment = getFragment(position)
                    if (fragment.isViewCreated) fragment.markResumed()
                }
            }
        })

        NtfService.launchService(this, "main act onCreate")

        requestCameraPermission()

        if (openTargetType == 1004) {
            viewpager.currentItem = 1
            currentPage = 1
        }

        // Called after the adapter is set so the tab bar can read the page count and titles.
        tabLayout.setupWithViewPager(viewpager)
        OneKeyCleanWork.scheduleDailyClean(this)
        AppService.start(this)
        Logger.d("MainAct onCreate end")
        // Runs last so a "page" extra overrides the 1004 choice: with type 1004 and page=0,
        // currentPage first becomes 1, then differs from 0, so the pager moves to 0.
        applyIntentPage()
    }

    /**
     * Only target type 1005 acts. If permission is denied, request 201 returns through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    private fun requestCameraPermission() {
        if (openTargetType == 1005) {
            if (EasyPermissions.hasPermissions(this, *permissions)) {
                toggleFlashlight()
            } else {
                EasyPermissions.requestPermissions(this, "授予相机权限才能开启手电筒", 201, *permissions)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume, whatever state the daily-clean UI was left in.
        dailyCleanContainer.visibility = View.GONE
        val fragment = getFragment(viewpager.currentItem)
        if (fragment.isViewCreated) fragment.markResumed()
        // Treats the first fragment known to the manager as home. The flag is cleared before
        // startScan, so each flag set starts one scan.
        if (supportFragmentManager.fragments.size > 0) {
            val homeFragment = supportFragmentManager.fragments[0]
            if (homeFragment is HomeFragment && homeFragment.needsRefresh) {
                homeFragment.needsRefresh = false
                homeFragment.startScan()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (animator != null) {
            animator!!.removeAllUpdateListeners()
            animator!!.cancel()
            animator = null
        }
        val fragment = getFragment(viewpager.currentItem)
        if (fragment.isViewCreated) {
            fragment.markStopped()
        }
    }

    /**
     * Returns early if already cleaned today, if the animation has started, or if under 3000 ms
     * have passed since the last call. For example, calls at t=1000 and t=2500 ms make the second
     * return, because 1500 < 3000. window=true skips only the time check.
     */
    fun startDailyFirstClean(window: Boolean = false) {
        if (cleanedToday) return
        if (!window && System.currentTimeMillis() - lastCleanTime < 3000) return
        if (animationStarted) return
        animationStarted = true
        lastCleanTime = System.currentTimeMillis()
        lottieView.imageAssetsFolder = "every_day_first_clean_images"
        lottieView.setAnimation("every_day_first_clean.json")
        // The next daily clean threshold is the base plus the junk size currently reported by
        // CleanManager.
        AppConfig.nextDailyCleanTime = AppConfig.dailyCleanBase + CleanManager.getInstance().getJunkSize()
        CleanManager.getInstance().setListener(null)
        // The 600 ms delay lets the Lottie animation load before rotation and particles start on
        // the scan view.
        AppUtils.runDelayed(600L) {
            scanCleanView.startRotation()
            scanCleanView.startParticles()
        }
    }

    /**
     * Saves the state, then relaunches the notification service so it can show the new flashlight
     * state.
     */
    fun saveFlashState(state: Boolean) {
        AppConfig.flashState = state
        NtfService.launchService(this, "main update utf ui")
    }

    /**
     * On API 23+ the state comes from FlashlightUtils.isOn. Older devices open the camera lazily
     * and compare its flash mode with torch. Any exception counts as off, so the toggle then tries
     * to turn the light on.
     */
    private fun toggleFlashlight() {
        val isLightOn: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isLightOn = FlashlightUtils.isOn
        } else {
            isLightOn = try {
                if (FlashlightUtils.camera == null) {
                    FlashlightUtils.camera = Camera.open()
                }
                TextUtils.equals(FlashlightUtils.camera.getParameters().flashMode, Camera.Parameters.FLASH_MODE_TORCH)
            } catch (ex: Exception) {
                false
            }
        }
        if (isLightOn) {
            FlashlightUtils.setFlashlight(applicationContext, false)
            saveFlashState(false)
        } else {
            FlashlightUtils.setFlashlight(applicationContext, true)
            saveFlashState(true)
        }
    }

    /**
     * Toggles for any granted request; requestCode is not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        toggleFlashlight()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is needed for EasyPermissions to dispatch the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppUtils.showToast(this, getString(R.string.no_have_permission))
    }

    fun getFragment(position: Int): BaseFragment {
        // Positions outside 0..1 throw IndexOutOfBoundsException; openResultPage catches this.
        return pagerAdapter.mFragments[position]
    }

    private fun applyIntentPage() {
        // Defaults to currentPage, so an intent without the extra changes nothing.
        val page = intent.getIntExtra("page", currentPage)
        if (page != currentPage) {
            currentPage = page
            viewpager.setCurrentItem(currentPage, true)
        }
    }

    override fun onBackPressed() {
        // 如果fragment处理
        val fragment = getFragment(currentPage)
        // A fragment that handles back navigation itself consumes the press.
        if (fragment.hasBackStack()) return

        //弹出退出弹窗
        if (AppUtils.isSameDay(AppConfig.lastDialogTime, System.currentTimeMillis()) || ExitDialogUtils.getCount(this) <= 0) {
            super.onBackPressed()
        } else {
            AppConfig.lastDialogTime = System.currentTimeMillis()
            ExitDialog(this).show()
        }
    }

    fun isCleanedToday(): Boolean {
        return AppUtils.isSameDay(AppConfig.cleanedTodayTime, System.currentTimeMillis())
    }

    /**
     * Inner so it can call getString. Both fragments are created eagerly in init, and mTitle is
     * reassigned so its two entries match mFragments index for index.
     */
    inner class MainViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
        private var mTitle = arrayOf(getString(R.string.home))
        val mFragments = ArrayList<BaseFragment>()

        init {
            mFragments.add(HomeFragment())
            mTitle = arrayOf(getString(R.string.home), getString(R.string.more))
            mFragments.add(HighLevelFunctionFragment())
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitle[position]
        }

    }

    companion object {
        /**
         * Tells the home fragment, if visible, that a result is opening. It then refreshes
         * cleanedToday, launches ResultActivity with type 14 and the cleaned size, and resets that
         * size to 0 so the next result starts from zero.
         */
        @JvmStatic
        fun openResultPage(activity: MainActivity) {
            // Any failure while finding or notifying the fragment is only logged, so the result
            // screen still opens.
            try {
                val fragment = activity.getFragment(activity.currentPage)
                if (fragment is HomeFragment) fragment.onOpenResult()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            activity.cleanedToday = activity.isCleanedToday()
            ResultActivity.start(activity, 14, AppConfig.cleanedSize)
            AppConfig.cleanedSize = 0
        }
    }
}
