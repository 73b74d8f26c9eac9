/*
 * Shows a three-column grid of installable apps for the user to pick which to lock, then makes
 * sure usage-access permission is granted before moving on to password setup. onCreate fills the
 * adapter with the sorted app list and pre-checks packages already locked; the adapter's listener
 * enables the action button. Tapping it persists the choices through AppLockManager and checks the
 * usage-stats app-op. If the op is missing, the usage-access settings screen opens and
 * onActivityResult re-checks it before starting LockPasswordActivity and finishing.
 */
package com.pm.awesome.clean.app_lock

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.notification.NtfService

import com.pm.awesome.clean.lock.AppInfo
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.DisplayUtil

class LockerGuideActivity : BaseActivity() {

    /**
     * Links the settings launch in onActionClick to the branch handled in onActivityResult.
     */
    private val usageRequestCode = 2001

    private val backButton: View by lazy {
        findViewById<View>(R.id.top_back)
    }

    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.top_title)
    }
    private val actionView: TextView by lazy {
        findViewById<TextView>(R.id.tv_action)
    }
    private val appsList: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_apps)
    }
    private val adapter: GuideAdapter by lazy {
        GuideAdapter(this)
    }
    private val shadowView: ImageView? by lazy {
        findViewById<ImageView>(R.id.top_shadow)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_locker_guide
    }

    /**
     * resultCode is never consulted, because the settings screen reports nothing useful; the
     * permission is read again from AppOpsManager instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == usageRequestCode) {

            val usageStatsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = usageStatsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName
            )
            if (mode != AppOpsManager.MODE_ALLOWED) {

                // 缺少相关权限，提示用户
                AppUtils.showToast(
                    this,
                    this.getString(R.string.need_record_permission)
                )
            } else {
                var topPkg = ""
                var unlockPkg = ""
                try {
                    val intent = Intent(this, LockPasswordActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("mode", 0)
                    intent.putExtra("pkg", topPkg)
                    intent.putExtra("unlock_package", unlockPkg)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The notification service is only launched on this path, after permission was
                // granted in settings, not in onActionClick's already-granted branch.
                NtfService.launchService(this, "after usage granted")
                finish()

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backButton.setOnClickListener {
            onBackClick(it)
        }
        titleView.text = resources.getString(R.string.app_locker)

        // Three spans per row; the same count is passed to SpaceItemDecoration so the spacing
        // matches the columns.
        val layoutManager = GridLayoutManager(this, 3)
        appsList.layoutManager = layoutManager
        appsList.adapter = adapter
        appsList.addItemDecoration(
            SpaceItemDecoration(
                3,
                AppUtils.dp2px(56, this).toInt(),
                AppUtils.dp2px(16, this).toInt(),
                AppUtils.dp2px(16, this).toInt()
            )
        )

        // Positions 0 and the last position take the whole row, and every other item takes one
        // span. footPosition is recomputed on each call, so it follows changes to the adapter's
        // item count.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val footPosition = adapter.itemCount - 1
                return if (position == footPosition || position == 0) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        shadowView?.visibility = View.VISIBLE
        shadowView?.alpha = 0f
        // dp2px returns a float here, so the division below is fractional. For example, if 120dp
        // is 360px, an offset of 180 gives alpha 0.5.
        val maxScrollDistance = AppUtils.dp2px(120, this)
        appsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of every dy since the listener was attached; it acts as the list's
            // scroll position from the top.
            private var scrollOffset = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                shadowView?.alpha = when {
                    scrollOffset <= 0 -> 0f
                    scrollOffset > maxScrollDistance -> 1f
                    else -> scrollOffset / maxScrollDistance
                }
            }
        })
        actionView.setOnClickListener {
            onActionClick(it)
        }
        // The action button works once at least one app is selected.
        adapter.listener = { count ->
            actionView.isEnabled = count > 0
            actionView.alpha = if (count > 0) 1f else 0.5f
        }
        val allLockAppServices = AppLockManager.getInstance(this).getAppList()
        // The sorted full list is shown (recommended apps first, then by name); the selection is
        // seeded from the packages already locked, so returning here keeps prior choices checked.
        adapter.lockers = allLockAppServices.sortedWith(
            compareByDescending<AppInfo> { it.flags and AppLockManager.FLAG_RECOMMENDED }.thenBy { it.appName }
        )
        // The selection holds the same AppInfo objects as lockers, so the adapter can match
        // checked items by identity.
        adapter.selectedList.clear()
        adapter.selectedList.addAll(adapter.lockers.filter {
            AppLockManager.getInstance(this).lockedPackages.contains(
                it.packageName
            )
        })
        adapter.selectedList.forEach { it.appName }
        adapter.refreshList()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Selected apps are marked locked and saved before the permission check, so the choices
     * persist even if the user backs out of settings. Apps that are not selected are not changed
     * here.
     */
    private fun onActionClick(view: View) {
        adapter.selectedList.forEach {
            it.setLocked(true)
            AppLockManager.getInstance(this).updateApp(it)
        }
        val usageStatsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = usageStatsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName
        )


        // Without the op, control continues in onActivityResult with usageRequestCode.
        if (mode != AppOpsManager.MODE_ALLOWED) {
            startActivityForResult(
                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageRequestCode
            )
        } else {
            var topPkg = ""
            var unlockPkg = ""
            try {
                val intent = Intent(this, LockPasswordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("mode", 0)
                intent.putExtra("pkg", topPkg)
                intent.putExtra("unlock_package", unlockPkg)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }
    }


   /**
    * Pads each app cell on both sides so the fixed-width items are spread evenly across the screen
    * width.
    */
   inner class SpaceItemDecoration(
        column: Int,
        itemWidth: Int,
        private val topSpacing: Int,
        private val bottomSpacing: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * Spare width is shared between the columns and split between the two sides of each cell,
         * using integer division. Example: a 1080px screen with 168px items gives (1080 - 504) / 3
         * / 2 = 96px on each side.
         */
        private val sideSpacing = (DisplayUtil.screenWidth - itemWidth * column) / column / 2


        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The full-width first and last rows keep the default offsets, so only app cells get
            // the side, top and bottom spacing.
            if (parent.adapter != null && parent.getChildLayoutPosition(view) != parent.adapter!!.itemCount - 1 && parent.getChildLayoutPosition(
                    view
                ) != 0
            ) {
                outRect.right = sideSpacing
                outRect.left = sideSpacing
                outRect.top = topSpacing
                outRect.bottom = bottomSpacing
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }
}
