/*
 * Shows the repository's photo CleanGroups, each split into SubGroups by groupKey, and deletes the
 * checked photos. init builds the subgroups once, at construction. initViews wires a PhotoAdapter
 * with this fragment as its CheckListener, so every check change runs updateSelectState, which
 * recomputes the all-selected flag, the byte total and the icon, and redraws the list. A clean
 * click deletes files group by group, rebuilds each group's subgroups from the items left, drops
 * groups that are now empty and opens ResultActivity with the bytes freed.
 */
package com.pm.awesome.clean.deep_clean.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.deep_clean.adapter.PhotoAdapter
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.SubGroup
import com.pm.awesome.clean.task.manager.ApkRepository
import com.pm.awesome.clean.task.manager.CheckListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class PhotoFragment : BaseFragment(), CheckListener {
    private val recycleView by lazy { findView<RecyclerView>(R.id.deep_clean_photo_recycleView) }
    private val selectAllBtn by lazy { findView<ImageView>(R.id.select_all_btn) }
    private val cleanSizeView by lazy { findView<TextView>(R.id.btn_clean_size) }
    private val junkCleanBtn by lazy { findView<LinearLayout>(R.id.btn_junk_clean) }
    private val noJunkCleanLayout by lazy { findView<LinearLayout>(R.id.btn_no_junk_clean) }
    private val bottomCleanLayout by lazy { findView<RelativeLayout>(R.id.bottom_clean_ly) }
    private var adapter: PhotoAdapter? = null
    /**
     * Taken from photoGroups(); groups emptied by onCleanClick are removed from this same list.
     */
    private var groups: CopyOnWriteArrayList<CleanGroup>? = null
    /**
     * Recomputed in updateSelectState; onSelectAllClick passes its negation to the adapter.
     */
    private var allSelected = true

    /**
     * A running total that updateCleanSize adds to; updateSelectState sets it to zero first.
     */
    private var selectedSize = 0L

    init {
        // Runs when the fragment is constructed, before any view exists.
        groups = ApkRepository.instance()!!.photoGroups()
        groups?.forEach {
            it.buildSubGroups()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.photo_fragment
    }

    override fun hasBackStack(): Boolean {
        return true
    }

    override fun initViews() {
        val deepCleanActivity: DeepCleanActivity = activity as DeepCleanActivity
        deepCleanActivity.titleView.text =
            getString(R.string.deep_photo_clean)

        bottomCleanLayout?.setBackgroundResource(R.color.white)
        adapter = groups?.let { PhotoAdapter(deepCleanActivity, it) }
        val linearLayoutManager = LinearLayoutManager(context)
        recycleView!!.adapter = adapter
        recycleView!!.layoutManager = linearLayoutManager
        adapter?.callback = this
        updateCleanSize()
        selectAllBtn!!.setOnClickListener { onSelectAllClick(it) }
        junkCleanBtn?.setOnClickListener { onCleanClick(it) }
    }

    override fun markResumed() {
        super.markResumed()
        if (groups == null || groups!!.size <= 0) {
            activity?.onBackPressed()
        }
    }

    private fun onSelectAllClick(v: View) {
        // If all are selected this unchecks everything; otherwise it checks everything.
        adapter!!.setAllChecked(!allSelected)
        updateSelectState()
    }

    private fun onCleanClick(v: View) {
        var selectedSize = 0L
        val willDeleteGroups = ArrayList<CleanGroup>()
        groups!!.forEach { group ->
            val willRemoveItems = ArrayList<CleanItem>();
            group.items.forEach {
                if (it.selected) {
                    selectedSize += it.size
                    willRemoveItems.add(it)
                }
            }
            willRemoveItems.forEach {
                val path = it.path
                val file = File(path)
                if (file.exists() && !file.delete()) {
                    // Example: checked photos of 2 and 3 MB where the 3 MB file can't be deleted
                    // give 5 MB, then 2 MB.
                    selectedSize -= it.size
                    return@forEach
                }

                group.items.remove(it)
                ApkRepository.imageSize -= it.size
                val items = group.items
                // The subgroups are rebuilt from scratch after each removal. Remaining keys A, B,
                // A give subgroups A with 2 items and B with 1.
                group.subGroups.clear()
                // 按分组键重新归类剩余的条目
                items?.forEach { item ->
                    var hasCons = false
                    group.subGroups.forEach {
                        if (it.key == item.groupKey) {
                            it.items.add(item)
                            hasCons = true
                        }
                    }
                    if (hasCons) {
                    } else {
                        val subGroup = SubGroup()
                        subGroup.key = item.groupKey
                        subGroup.items.add(item)
                        // New subgroups start collapsed, so any expanded state is lost after a
                        // clean.
                        subGroup.expanded = false
                        group.subGroups.add(subGroup)
                    }
                }
                group.size -= it.size
            }
            // Empty groups are gathered and removed after the loop rather than while walking
            // groups.
            if (group.items.size <= 0) {
                willDeleteGroups.add(group)
            }
        }
        willDeleteGroups.forEach {
            groups!!.remove(it)
        }

        var isOpenApp = false
        if (activity is DeepCleanActivity) {
            isOpenApp = (activity as DeepCleanActivity).hasOpenSource
        }
        activity?.let { ResultActivity.start(it, 18, selectedSize, false, isOpenApp) }
        // Recomputes the totals and redraws now that deleted items and empty groups are gone.
        updateSelectState()
    }

    private fun updateCleanSize() {
        // Adds onto the field, not a local; at initViews the field is still 0, and
        // updateSelectState zeroes it first.
        groups!!.forEach {
            it.items.forEach {
                if (it.selected) {
                    selectedSize += it.size
                }
            }
        }

        // With nothing selected the size text is left as it was; only its visibility changes.
        if (selectedSize == 0L) {
            noJunkCleanLayout?.visibility = View.VISIBLE
            junkCleanBtn?.visibility = View.GONE
        } else {
            noJunkCleanLayout?.visibility = View.GONE
            junkCleanBtn?.visibility = View.VISIBLE
            cleanSizeView!!.text = AppUtils.formatSize(selectedSize)
        }
    }

    private fun updateSelectState() {
        selectedSize = 0
        allSelected = true
        for (group in groups!!) {
            // Empty groups are ignored, and the loop stops at the first unselected group that
            // still has items.
            if (!group.selected && group.items.size > 0) {
                allSelected = false
                break
            }
        }
        updateCleanSize()
        selectAllBtn!!.setImageResource(if (allSelected) R.drawable.icon_checked else R.drawable.icon_checkbox)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * The arguments are ignored; every change triggers a full recount.
     */
    override fun onCheckChanged(position: Int, pposition: Int, type: Int) {
        updateSelectState()
    }
}
