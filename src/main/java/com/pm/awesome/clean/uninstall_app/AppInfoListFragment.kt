/*
 * Lists installed apps for uninstalling and removes the checked ones one at a time. initViews
 * builds an AppInfoListAdapter over the same apps list the fragment holds, so removals made here
 * also drop rows from the adapter. Checkbox clicks and the select-all icon both end in
 * refreshViews, which redraws the rows, the bottom button and the selected-count text. The
 * uninstall button copies the selection into pendingApps and starts the first request. Each
 * onActivityResult with code 10001 records whether that package is gone, then starts the next
 * request or, after the last, opens ResultActivity. The uninstall progress lives in the companion
 * object, so every instance of this fragment shares it.
 */
package com.pm.awesome.clean.uninstall_app

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.lock.AppInfo
import com.pm.awesome.clean.utils.FileUtils

/**
 * 应用安装列表界面
 */
class AppInfoListFragment : BaseFragment {

    private var apps: ArrayList<AppInfo> = ArrayList()
    private var mode = 0
    private var adapter: AppInfoListAdapter? = null
    private val recycleView by lazy { findView(R.id.app_list_recycle_view) as RecyclerView? }
    private val cleanBtnTipView by lazy { findView(R.id.btn_clean_tip) as TextView? }
    private val cleanSizeTextView by lazy { findView(R.id.btn_clean_size) as TextView? }
    private val selectAllLayoutView by lazy { findView(R.id.select_all_ly) as LinearLayout? }
    private val cleanLayoutView by lazy { findView(R.id.btn_junk_clean) as LinearLayout? }
    private val cleanNoJunkView by lazy { findView(R.id.btn_no_junk_clean) as LinearLayout? }
    private val maskNoJunkView by lazy { findView(R.id.no_junk_clean) as TextView? }
    private val baseButtonLayoutView by lazy { findView<View>(R.id.base_clean_btn_ly) }
    private val noAppInfoLayoutView by lazy { findView(R.id.load_none_wei) as RelativeLayout? }
    private val selectAllIconView by lazy { findView(R.id.iv_all_select_btn) as ImageView? }
    private val countTextView by lazy { findView(R.id.tv_all_select_count) as TextView? }
    private val titleLayoutView by lazy { findView<View>(R.id.top_select_view) }

    companion object {
        /**
         * removedCount counts packages confirmed gone, currentIndex points into pendingApps at the
         * request in flight, and totalCount is the size of the selection snapshot.
         */
        private var removedCount = 0
        private var currentIndex = 0
        private var totalCount = 0
        private var pendingApps: ArrayList<AppInfo> = ArrayList()
    }

    override fun hasBackStack(): Boolean {
        return true
    }

    /**
     * Gives an empty list, so initViews shows the no-apps layout and hides the bottom button.
     */
    constructor() : this(ArrayList(), 0)

    constructor(dates: ArrayList<AppInfo>, type: Int) {
        this.apps = dates
        this.mode = type
    }

    override fun initViews() {
        if (apps.size <= 0) {
            titleLayoutView?.visibility = View.GONE
            noAppInfoLayoutView?.visibility = View.VISIBLE
            baseButtonLayoutView?.visibility = View.GONE
        } else {
            titleLayoutView?.visibility = View.VISIBLE
            noAppInfoLayoutView?.visibility = View.GONE
            cleanBtnTipView?.text = "卸载"
            selectAllLayoutView?.visibility = View.GONE
            cleanNoJunkView?.visibility = View.GONE
            cleanLayoutView?.visibility = View.VISIBLE
            cleanSizeTextView?.visibility = View.GONE
            baseButtonLayoutView?.visibility = View.VISIBLE
            cleanLayoutView?.setOnClickListener { v -> onUninstallClick(v) }
            // The adapter is built only while the fragment has an activity; later code reads it
            // with !!.
            adapter = activity?.let { AppInfoListAdapter(it, apps, mode) }
            val layoutManager = LinearLayoutManager(context)
            recycleView!!.adapter = adapter
            recycleView!!.layoutManager = layoutManager
            // Set before the RecyclerView creates its first rows, because each holder captures the
            // listener when it is created.
            adapter?.clickListener = { refreshViews() }

            selectAllIconView?.setOnClickListener {
                onToggleAllClick(it)
            }
            refreshViews()
        }
    }

    private fun uninstallNext() {
        // Does nothing once every pending app has been handled, or when the selection was empty.
        if (currentIndex < totalCount) {
            FileUtils.uninstallApp(activity, pendingApps[currentIndex].packageName, 10001)
        }
    }

    private fun onUninstallClick(view: View?) {
        // 获取选中的应用列表
        totalCount = adapter!!.getSelectedApps().size
        pendingApps.clear()
        pendingApps.addAll(adapter!!.getSelectedApps())
        removedCount = 0
        currentIndex = 0
        uninstallNext()
    }

    private fun onToggleAllClick(view: View?) {
        // An empty list counts as not all selected, so the tap takes the check-all branch, which
        // then changes nothing.
        val allSelected = adapter?.apps?.let { list -> list.isNotEmpty() && list.all { it.checked } } ?: false
        if (allSelected) {
            // 当前全部选中，反选
            adapter?.apps?.forEach { it.checked = false }
            adapter?.notifyDataSetChanged()
        } else {
            // 当前非全选，全选
            adapter?.apps?.forEach { it.checked = true }
            adapter?.notifyDataSetChanged()
        }
        refreshViews()
    }

    private fun refreshViews() {
        adapter?.notifyDataSetChanged()

        // 刷新底部按钮
        val selectedApps = adapter!!.getSelectedApps()
        // With nothing checked, the uninstall button is hidden and the no-selection layout shows
        // the unInstall_app_btn text instead.
        if (selectedApps.size <= 0) {
            getNoJunkLayout()?.visibility = View.VISIBLE
            maskNoJunkView?.text = getString(R.string.unInstall_app_btn)
            getJunkCleanLayout()?.visibility = View.GONE
        } else {
            getNoJunkLayout()?.visibility = View.GONE
            getJunkCleanLayout()?.visibility = View.VISIBLE
        }

        // Fills the selected_count string with the checked count and the total, for example 2 and
        // 5.
        countTextView?.text = context?.resources?.getString(
            R.string.selected_count,
            selectedApps.size,
            apps.size
        )

        // Returns early when the fragment has no context or the icon view is missing; only the
        // select-all icon update is skipped.
        val context = context ?: return
        val selectAllIcon = getSelectAllIcon() ?: return
        // The select-all icon shows as checked when the checked count equals apps.size, for
        // example 5 of 5.
        Glide.with(context)
            .load(if (selectedApps.size == apps.size) R.drawable.icon_checked else R.drawable.icon_checkbox)
            .into(selectAllIcon)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001) {
            // A package counts as removed only if it is no longer installed, whatever the result
            // code, so a cancelled dialog leaves the app in the list; apps is also the adapter's
            // list, so the removal drops its row.
            if (!FileUtils.isAppInstalled(context, pendingApps[currentIndex].packageName)) {
                removedCount++
                apps.remove(pendingApps[currentIndex])
                adapter?.notifyDataSetChanged()
            }
            // Example: with 3 pending apps and the second dialog cancelled, the third result
            // brings currentIndex to 3, which equals totalCount, and ResultActivity receives
            // removedCount 2.
            currentIndex++
            if (currentIndex >= totalCount) {
                // 全部卸载完成，跳转结果页
                activity?.let { activity ->
                    ResultActivity.start(activity, 26, removedCount.toLong(), true)
                }
            } else {
                // Each result starts the next request, so the uninstalls run one after another in
                // selection order.
                uninstallNext()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_info_list
    }

    private fun getNoJunkLayout(): LinearLayout? {
        return cleanNoJunkView
    }

    private fun getSelectAllIcon(): ImageView? {
        return selectAllIconView
    }

    private fun getJunkCleanLayout(): LinearLayout? {
        return cleanLayoutView
    }
}
