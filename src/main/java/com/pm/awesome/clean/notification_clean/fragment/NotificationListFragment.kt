/*
 * Shows the notifications held by NotificationDataManager as a selectable list and lets the user
 * clean the chosen ones. Each onResume fetches the list into selectedItems, applies a 168-hour
 * rule to the manager's selection, then defers initList. initList builds the adapter with every
 * item selected and wires the buttons. updateViews and updateSelectCount compare the adapter's
 * selection with the full list to pick which button shows and the count text. A broadcast receiver
 * is registered in initViews and removed in onDestroy, and the NotificationCleanCallback methods
 * refetch the list and refresh the views.
 */
package com.pm.awesome.clean.notification_clean.fragment

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.graphics.Color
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
import com.pm.awesome.clean.notification_clean.NotificationCleanCallback
import com.pm.awesome.clean.notification_clean.NotificationDataManager
import com.pm.awesome.clean.notification_clean.NotificationReceiver
import com.pm.awesome.clean.notification_clean.NotificationSettingActivity
import com.pm.awesome.clean.notification_clean.adpater.NotificationListAdapter
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.ralrobex.internal.core.room.NotificationInfo
import java.util.ArrayList

/**
 * Implements NotificationCleanCallback so that it can be passed to the NotificationReceiver it
 * creates.
 */
class NotificationListFragment : BaseFragment(), NotificationCleanCallback {
    private var receiver: NotificationReceiver? = null
    /**
     * Each lazy view is looked up on first access, so it must not be read before the layout
     * exists; the nullable cast turns a missing id into null.
     */
    private val recyclerView by lazy {
        findView(R.id.app_list_recycle_view) as RecyclerView?
    }

    private val topback by lazy {
        findView<View>(R.id.top_back)
    }

    private val topTitle by lazy {
        findView(R.id.top_title) as TextView?
    }

    private val notifySetting by lazy {
        findView(R.id.notification_setting) as ImageView?
    }

    private val btnCleanTip by lazy {
        findView(R.id.btn_clean_tip) as TextView?
    }

    private val btnCleanSize by lazy {
        findView(R.id.btn_clean_size) as TextView?
    }

    private val selectAllLy by lazy {
        findView(R.id.select_all_ly) as LinearLayout?
    }

    private val btnJunkClean by lazy {
        findView(R.id.btn_junk_clean) as LinearLayout?
    }

    private val btnNoJunkClean by lazy {
        findView(R.id.btn_no_junk_clean) as LinearLayout?
    }

    private val noJunkClean by lazy {
        findView(R.id.no_junk_clean) as TextView?
    }

    private val baseCleanBtnLy by lazy {
        findView<View>(R.id.base_clean_btn_ly)
    }

    private val loadNoneWei by lazy {
        findView(R.id.load_none_wei) as RelativeLayout?
    }

    private val ivAllSelect by lazy {
        findView(R.id.iv_all_select_btn) as ImageView?
    }

    private val tvAllSelectCount by lazy {
        findView(R.id.tv_all_select_count) as TextView?
    }

    private val topSelectView by lazy {
        findView<View>(R.id.top_select_view)
    }

    /**
     * Stays null until initList runs, and is replaced on every later initList call.
     */
    private var adapter: NotificationListAdapter? = null

    /**
     * Holds the whole list last fetched from the manager, not only the chosen items; the chosen
     * ones come from adapter.getSelectedItems().
     */
    private var selectedItems: ArrayList<NotificationInfo>? = null
    /**
     * Runs on every onResume through loadData, so the adapter and click listeners are rebuilt each
     * time the screen returns.
     */
    private fun initList() {
        btnJunkClean?.setOnClickListener {
            // Stores the current selection in the manager with no completion callback, then
            // records the clean time that onResume's 168-hour check reads.
            NotificationDataManager.getInstance().setSelectedItems(adapter?.getSelectedItems()!!, null)
            AppConfig.notificationCleanTime=System.currentTimeMillis()
            activity?.let {
                ResultActivity.start(
                    it, 28, adapter?.getSelectedItems()!!.size.toLong(), true, false, true
                )
            }
        }
        notifySetting?.setOnClickListener {
            activity?.let {
                AppUtils.startActivity(
                    it,
                    NotificationSettingActivity::class.java
                )
            }
        }

        // Assigns null when selectedItems or activity is null, which leaves the recycler with no
        // adapter.
        adapter = selectedItems?.let { activity?.let { it1 -> NotificationListAdapter(it1, it) } }
        var linearLayoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = linearLayoutManager
        // Every freshly built list starts fully selected; updateViews below refreshes the buttons
        // for that state.
        adapter?.selectAll()
        adapter?.onCheckChanged = {
            updateViews()
        }
        updateViews()

        ivAllSelect?.setOnClickListener {
            // An empty list counts as not all selected, so tapping on an empty list takes the
            // selectAll branch.
            val isAllSelected = adapter?.data?.let { items ->
                items.isNotEmpty() && items.all { it.isSelected }
            }
            if (isAllSelected==true){
                adapter?.data?.forEach {dataItem->
                    dataItem.isSelected=false
                }
                adapter?.notifyDataSetChanged()
            }else{
                adapter?.selectAll()
            }
            updateViews()
        }
    }

    /**
     * Defers initList through AppUtils.runDelayed with a zero delay instead of running it inside
     * the data callback.
     */
    private fun loadData() {
        AppUtils.runDelayed(0, Runnable {
            initList()
        })
    }

    private fun updateViews() {
        adapter?.notifyDataSetChanged()
        // Elvis binds tighter than the comparison, so this needs at least one selected item and a
        // non-empty list; with 3 of 5 selected, the clean button shows with " (3)".
        if (adapter?.getSelectedItems()?.size ?: 0 > 0 && selectedItems?.size ?: 0 > 0) {
            btnCleanTip?.text = getString(R.string.notification_clean_all)
            btnCleanSize?.visibility = View.VISIBLE
            btnCleanSize?.text = " (" + adapter?.getSelectedItems()!!.size + ")"
            btnCleanSize?.setTextColor(Color.WHITE)
            btnNoJunkClean?.visibility = View.GONE
            btnJunkClean?.visibility = View.VISIBLE
        } else {
            btnNoJunkClean?.visibility = View.VISIBLE
            noJunkClean?.text = getString(R.string.notification_clean_all)
            btnJunkClean?.visibility = View.GONE
            btnCleanSize?.visibility = View.GONE
        }
        updateSelectCount()
    }

    private fun updateSelectCount() {
        // The two format arguments are the selected count and the total, for example 3 and 5; with
        // no adapter, the first is 0.
        tvAllSelectCount?.text = context?.resources?.getString(
            R.string.selected_count,
            adapter.let { if (it == null) 0 else it.getSelectedItems()?.size },
            selectedItems?.size
        )
        // Equal sizes mean checked, so an empty list with nothing selected, or no adapter and no
        // list, both show the checked icon.
        val isAllSelected =
            adapter?.getSelectedItems()?.size == selectedItems?.size
        context?.let { ctx ->
            ivAllSelect?.let {
                Glide.with(ctx)
                    .load(if (isAllSelected) R.drawable.icon_checked else R.drawable.icon_checkbox)
                    .into(it)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_notification_list
    override fun initViews() {
        topback?.setOnClickListener {
            activity?.finish()
        }
        topTitle?.text = resources.getString(R.string.notification_clean_title)
        receiver = NotificationReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("notificationUiUpdateBroadCasts")
        // From TIRAMISU on, the overload with an export flag is used, and RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(receiver, intentFilter)
        }
    }


    override fun hasBackStack() = true


    override fun onResume() {
        super.onResume()
        // Every resume refetches the list and ends in loadData, on either branch.
        NotificationDataManager.getInstance().getNotifications { items ->
            var timeOut = false
            this.selectedItems=items
            // the last clean counts as expired once 168 hours have passed
            if (items.size >= 0 && AppConfig.notificationCleanTime != 0L) {
                val diffTime = (System.currentTimeMillis() - AppConfig.notificationCleanTime) / 1000
                // The elapsed seconds are divided down to whole hours, truncated. For example, 604
                // 800 000 ms gives 604 800 s, which is 168.
                val hours = diffTime / 60 / 60
                timeOut = hours >= 168L
            }
            // On timeout, the list is fetched again and made the manager's whole selection before
            // loadData. The clean time is not reset here, so later resumes keep taking this path
            // until a clean stores a new time.
            if (timeOut) {
                val manager = NotificationDataManager.getInstance()
                manager.getNotifications { list ->
                    manager.setSelectedItems(list) {
                        loadData()
                    }
                }
            } else {
                loadData()
            }
        }
    }

    /**
     * Replaces selectedItems and posts updateViews, but does not build a new adapter; only
     * initList does that.
     */
    override fun onDataRefresh() {
        NotificationDataManager.getInstance().getNotifications { items ->
            this.selectedItems=items
            AppUtils.runDelayed(
                0,
                Runnable {
                    updateViews()
                }
            )

        }
    }

    /**
     * Same refetch-and-refresh steps as onDataRefresh.
     */
    override fun onDataChanged() {
        NotificationDataManager.getInstance().getNotifications { items ->
            this.selectedItems=items
            AppUtils.runDelayed(
                0,
                Runnable {
                    updateViews()

                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the activity that registerReceiver was called on in initViews.
        activity?.unregisterReceiver(receiver)
    }
}
