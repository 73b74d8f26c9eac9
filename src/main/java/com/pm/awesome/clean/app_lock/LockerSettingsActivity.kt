/*
 * Runs the app locker settings screen, which shows the installed apps in three lists: locked,
 * recommended and unlocked. onCreate wires the views, the adapters and one shared click listener,
 * then queries apps on a background thread. When that thread finishes, the lists are pushed to the
 * adapters on the UI thread and the loading dialog is hidden. Tapping a lock toggle records the
 * change through AppLockManager, moves the app between the in-memory lists and redraws the counts.
 * AppConfig values are read on create and resume to relabel the menu and show or hide the
 * security-question row, and the locked count is written back to AppConfig.
 */
package com.pm.awesome.clean.app_lock

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.lock.AppInfo
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.PermissionType

class LockerSettingsActivity : BaseActivity() {

    private val toolbarBgView by AppUtils.lazyInit { findViewById<View>(R.id.toolbar_bg_view) }
    private val bodyNestedView by AppUtils.lazyInit { findViewById<NestedScrollView>(R.id.body_nested_view) }
    private val topBack by AppUtils.lazyInit { findViewById<View>(R.id.top_back) }
    private val topTitle by AppUtils.lazyInit { findViewById<TextView>(R.id.top_title) }
    private val btnSettings by AppUtils.lazyInit { findViewById<View>(R.id.btn_settings) }
    private val menuLayout by AppUtils.lazyInit { findViewById<ViewGroup>(R.id.ll_menu_layout) }
    private val menu1Text by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_menu_1) }
    private val menu2Text by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_menu_2) }
    private val menu3Text by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_menu_3) }
    private val securityQuestionRow by AppUtils.lazyInit { findViewById<View>(R.id.rl_go_security_question) }
    private val appLockedRow by AppUtils.lazyInit { findViewById<View>(R.id.rl_app_locked) }
    private val appLockedRecommendRow by AppUtils.lazyInit { findViewById<View>(R.id.rl_app_locked_recommend) }
    private val appUnlockedRow by AppUtils.lazyInit { findViewById<View>(R.id.rl_app_unlocked) }
    private val appLockedText by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_app_locked) }
    private val appLockedRecommendText by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_app_locked_recommend) }
    private val appUnlockedText by AppUtils.lazyInit { findViewById<TextView>(R.id.tv_app_unlocked) }
    private val appLockedList by AppUtils.lazyInit { findViewById<RecyclerView>(R.id.rv_app_locked) }
    private val appLockedRecommendList by AppUtils.lazyInit { findViewById<RecyclerView>(R.id.rv_app_locked_recommend) }
    private val appUnlockedList by AppUtils.lazyInit { findViewById<RecyclerView>(R.id.rv_app_unlocked) }

    /**
     * The numbers given here are the source codes that onLockChanged switches on: 0 is the
     * unlocked list, 1 the locked list and 2 the recommended list. Changing a number here without
     * changing the matching branch sends toggled apps into the wrong list.
     */
    private val lockedAdapter by AppUtils.lazyInit { LockAdapter(this, 1) }
    private val recommendAdapter by AppUtils.lazyInit { LockAdapter(this, 2) }
    private val unlockedAdapter by AppUtils.lazyInit { LockAdapter(this, 0) }
    /**
     * loadApps places each queried app into exactly one of these lists, and the listener later
     * moves apps between them. That lets the screen stay in sync without querying the apps again.
     */
    private val lockedApps = mutableListOf<AppInfo>()
    private val recommendApps = mutableListOf<AppInfo>()
    private val unlockedApps = mutableListOf<AppInfo>()
    private val adapterListener = object : LockAdapter.ItemClickListener {
        override fun onLockChanged(bean: AppInfo, source: Int) {
            // The stored lock state is flipped first, and only then is the same change copied into
            // the in-memory lists.
            AppLockManager.getInstance(this@LockerSettingsActivity).toggleLock(bean)
            when (source) {
                0 -> {
                    unlockedApps.remove(bean)
                    lockedApps.add(bean)
                }
                1 -> {
                    lockedApps.remove(bean)
                    // An app that has the recommended flag goes back to the recommended list when
                    // unlocked, not to the unlocked list. So locked → unlocked sends it to
                    // recommendApps, while an app without the flag lands in unlockedApps.
                    if ((bean.flags and AppLockManager.FLAG_RECOMMENDED) == AppLockManager.FLAG_RECOMMENDED) {
                        recommendApps.add(bean)
                    } else {
                        unlockedApps.add(bean)
                    }
                }
                2 -> {
                    recommendApps.remove(bean)
                    lockedApps.add(bean)
                }
            }
            // Every adapter and every count is reset, not only the two lists that changed.
            refreshCounts()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_locker_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This flag is written as true each time the screen is created.
        AppConfig.lockerSettingsOpened = true
        topBack.setOnClickListener { onBackClick(it) }
        topTitle.setText(resources.getString(R.string.app_locker))
        menu2Text.setText(
            getString(if (AppConfig.appLockEnabled) R.string.close_app_lock else R.string.open_app_lock)
        )
        appLockedList.setLayoutManager(LinearLayoutManager(this))
        appLockedRecommendList.setLayoutManager(LinearLayoutManager(this))
        appUnlockedList.setLayoutManager(LinearLayoutManager(this))
        appLockedList.setAdapter(lockedAdapter)
        appLockedRecommendList.setAdapter(recommendAdapter)
        appUnlockedList.setAdapter(unlockedAdapter)
        // The row is shown only while no security question has been saved.
        securityQuestionRow.setVisibility(if (AppConfig.securityQuestion.isEmpty()) View.VISIBLE else View.GONE)
        btnSettings.setOnClickListener { toggleMenu(it) }
        menu1Text.setOnClickListener { openCaptureIntruder(it) }
        menu2Text.setOnClickListener { openLockPassword(it) }
        menu3Text.setOnClickListener { openSecurityQuestionSetup(it) }
        securityQuestionRow.setOnClickListener { openSecurityQuestionVerify(it) }
        lockedAdapter.listener = adapterListener
        recommendAdapter.listener = adapterListener
        unlockedAdapter.listener = adapterListener
        // The dialog stays up until refreshAll runs, and that happens only after the background
        // load has posted back to the UI thread.
        showDialog()
        Thread { loadApps() }.start()
        // maxScroll is the scroll distance, in pixels, at which the toolbar background becomes
        // fully opaque. For example, if 200 dp equals 600 px, a scrollY of 150 gives an alpha of
        // 0.25.
        val maxScroll = AppUtils.dpToPx(200, this)
        bodyNestedView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(maxScroll, nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        // Below API 23 the overlay permission cannot be checked at runtime, so it is treated as
        // granted.
        val permissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(this) else true
        if (!permissionGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the system overlay-permission page for this package. The request code
                // comes from PermissionType.ALERT_WINDOW.
                startActivityForResult(
                    Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:${packageName}")
                    ),
                    PermissionType.ALERT_WINDOW.requestCode
                )
            }
            // The toast appears on every create for as long as the permission is missing, whether
            // or not the settings page was opened.
            AppUtils.showToast(this, getString(R.string.need_floating_window_permission))
        }
    }

    private fun loadApps() {
        for (app in AppLockManager.getInstance(this@LockerSettingsActivity).queryApps()) {
            // flag bit 2 marks apps recommended for locking
            val target = when {
                // The locked check comes first. So an app that is both locked and recommended goes
                // to lockedApps and never appears in the recommended list.
                app.isLocked() -> lockedApps
                (app.flags and AppLockManager.FLAG_RECOMMENDED) == AppLockManager.FLAG_RECOMMENDED -> recommendApps
                else -> unlockedApps
            }
            target.add(app)
        }
        // Adapter and view updates must run on the main thread, which is why the refresh is posted
        // there after the worker fills the lists.
        runOnUiThread { refreshAll() }
    }

    private fun refreshAll() {
        updateCounts()
        hideDialog()
    }

    private fun refreshCounts() {
        updateCounts()
    }

    /**
     * Each adapter is handed its live list, and each list's row is hidden while that list is
     * empty. The three labels are formatted with the list sizes. lockedAppCount in AppConfig
     * mirrors lockedApps.size after every refresh.
     */
    private fun updateCounts() {
        lockedAdapter.setItems(lockedApps)
        recommendAdapter.setItems(recommendApps)
        unlockedAdapter.setItems(unlockedApps)
        appLockedRow.setVisibility(if (lockedApps.isEmpty()) View.GONE else View.VISIBLE)
        appLockedRecommendRow.setVisibility(if (recommendApps.isEmpty()) View.GONE else View.VISIBLE)
        appUnlockedRow.setVisibility(if (unlockedApps.isEmpty()) View.GONE else View.VISIBLE)
        appLockedText.setText(getString(R.string.add_lock_app_count, lockedApps.size))
        appLockedRecommendText.setText(getString(R.string.advise_add_lock_app_count, recommendApps.size))
        appUnlockedText.setText(getString(R.string.un_add_lock_app_count, unlockedApps.size))
        AppConfig.lockedAppCount = lockedApps.size
    }

    private fun onScrollChanged(
        maxScroll: Float,
        nestedScrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The alpha is 0 at or above the top and 1 once scrollY passes maxScroll. In between it
        // rises linearly, so 300 of 600 px gives 0.5.
        toolbarBgView.setAlpha(
            when {
                scrollY <= 0 -> 0.0f
                scrollY > maxScroll -> 1.0f
                else -> (scrollY.toFloat() / maxScroll)
            }
        )
    }

    private fun toggleMenu(view: View) {
        // Tapping the settings button flips the menu between VISIBLE and GONE.
        menuLayout.setVisibility(if (menuLayout.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
    }

    private fun openCaptureIntruder(view: View) {
        // Each menu action hides the popup menu first, so the menu is closed when the user
        // returns.
        menuLayout.setVisibility(View.GONE)
        AppUtils.openActivity(this, CaptureIntruderActivity::class.java, false, 2)
    }

    private fun openLockPassword(view: View) {
        menuLayout.setVisibility(View.GONE)
        try {
            val intent = Intent(this, LockPasswordActivity::class.java)
            // The launch is wrapped in a try block. If starting the activity throws, the exception
            // is only printed and the screen stays as it was.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("mode", 2)
            intent.putExtra("pkg", "")
            intent.putExtra("unlock_package", "")
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun openSecurityQuestionSetup(view: View) {
        menuLayout.setVisibility(View.GONE)
        try {
            val intent = Intent(this, SecurityQuestionActivity::class.java)
            // launch_type 1 asks the saved question (or sets one) and then lets a new password be
            // set; the row below uses 0 to set the question.
            intent.putExtra("launch_type", 1)
            intent.putExtra("package_name", "")
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * This handler belongs to the row, not the popup menu, so it leaves the menu's visibility
     * alone.
     */
    private fun openSecurityQuestionVerify(view: View) {
        try {
            val intent = Intent(this, SecurityQuestionActivity::class.java)
            intent.putExtra("launch_type", 0)
            intent.putExtra("package_name", "")
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The menu label and the security-question row are read again here. That way, changes made in
     * the password or security-question screens show when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        menu2Text.setText(
            getString(if (AppConfig.appLockEnabled) R.string.close_app_lock else R.string.open_app_lock)
        )
        securityQuestionRow.setVisibility(if (AppConfig.securityQuestion.isEmpty()) View.VISIBLE else View.GONE)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Closes the open menu when a touch lands left of its left edge or below its bottom edge.
        // The touch's raw screen coordinates are compared with the menu's own left and bottom
        // values.
        if (menuLayout.getVisibility() == View.VISIBLE && ev != null && (ev.getRawX() < menuLayout.getLeft() || ev.getRawY() > menuLayout.getBottom())) {
            menuLayout.setVisibility(View.GONE)
        }
        // The event is always passed on, so the view under the finger still receives the tap that
        // closed the menu.
        return super.dispatchTouchEvent(ev)
    }

    fun onBackClick(view: View) {
        finish()
    }
}
