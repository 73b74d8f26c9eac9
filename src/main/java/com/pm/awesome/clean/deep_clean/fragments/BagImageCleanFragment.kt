/*
 * Lists the image groups of ImageCleanManager in a RecyclerView through BaseBagImageAdapter and
 * deletes the children the user selects. initViews loads the groups, refreshes each one and hands
 * the same list to the adapter. It also registers this fragment as the adapter's CheckListener and
 * wires the buttons and the scroll shadow. refreshSelection is the shared path after select-all,
 * check changes, cleaning and onStart. It recomputes allSelected and the selected total, swaps the
 * clean and no-clean buttons, and redraws the list. onCleanClick and onStart both remove children
 * from their groups, subtract their sizes from ImageCleanManager.remainingSize and drop groups
 * that end up empty.
 */
package com.pm.awesome.clean.deep_clean.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.deep_clean.adapter.BaseBagImageAdapter
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.ImageCleanManager
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.CheckListener
import java.io.File

class BagImageCleanFragment : BaseFragment(), CheckListener {
    private val recyclerViewLazy = lazy {
        findCachedViewById(
            R.id.deep_clean_bag_image_recycleView
        ) as RecyclerView?
    }
    private val recyclerView: RecyclerView? by recyclerViewLazy
    private val selectAllButtonLazy = lazy {
        findCachedViewById(
            R.id.select_all_btn
        ) as ImageView?
    }
    private val selectAllButton: ImageView? by selectAllButtonLazy
    private val sizeTextLazy = lazy { findCachedViewById(R.id.btn_clean_size) as TextView? }
    private val junkCleanButtonLazy = lazy {
        findCachedViewById(
            R.id.btn_junk_clean
        ) as LinearLayout?
    }
    private val junkCleanButton: LinearLayout? by junkCleanButtonLazy
    private val noJunkCleanButtonLazy = lazy {
        findCachedViewById(R.id.btn_no_junk_clean) as LinearLayout?
    }
    private val topShadowLazy = lazy { findCachedViewById(R.id.top_shadow) as ImageView? }
    private val topShadowView: ImageView? by topShadowLazy
    /**
     * Mirrors whether every group reports isSelected. Select-all requests the opposite of this
     * value.
     */
    private var allSelected = true
    /**
     * Sum of the sizes of selected children, rebuilt from scratch by updateSelectedSize.
     */
    private var selectedSize: Long = 0
    private var imageAdapter: BaseBagImageAdapter? = null
    private var cleanManager: ImageCleanManager? = null
    /**
     * The adapter holds this same list reference, so groups removed here disappear from the list
     * after the next notify.
     */
    private var bagList: ArrayList<CleanGroup>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_bag_image_clean
    }

    override fun hasBackStack(): Boolean {
        return true
    }

    /**
     * The state actually shown is then recomputed from the groups rather than taken from the flag.
     */
    fun onSelectAllClick(view: View?) {
        imageAdapter!!.setAllChecked(!allSelected)
        refreshSelection()
    }

    /**
     * For each group, the sizes of selected children are totalled first and subtracted up front.
     * Each deletion that fails adds its size back.
     */
    fun onCleanClick(view: View?) {
        val emptyGroup: MutableList<CleanGroup> = ArrayList()
        var cleanedSize: Long = 0
        for (group in bagList!!) {
            val selectedChildren: MutableList<CleanItem> = ArrayList()
            var size: Long = 0
            for (child in group.data) {
                if (child.isSelected) {
                    size += child.size
                    selectedChildren.add(child)
                }
            }
            cleanedSize += size
            group.size -= size
            for (child in selectedChildren) {
                cleanManager!!
                val file = File(child.path)
                // A file that no longer exists is not deleted but still counts as cleaned. For
                // example, with 2 and 3 selected where the second delete fails, cleanedSize is 2
                // and the 3 stays in the group.
                if (file.exists() && !file.delete()) {
                    // A file that could not be deleted stays in its group and is not counted.
                    cleanedSize -= child.size
                    group.size += child.size
                    continue
                }
                // 刷新ImageCleanManager缓存
                ImageCleanManager.remainingSize -= child.size
                // Removal happens while iterating the separate selectedChildren list, not
                // group.data itself.
                group.data.remove(child)
            }
            if (group.data.size <= 0) {
                emptyGroup.add(group)
            }
        }
        // Empty groups are removed after the loop, so bagList is not changed while it is being
        // iterated.
        for (group in emptyGroup) {
            bagList!!.remove(group)
        }
        val activity = activity
        val hasOpenSource =
            activity is DeepCleanActivity && activity.hasOpenSource
        if (activity != null) {
            // No result screen opens when the fragment has no activity. The selection is still
            // refreshed.
            ResultActivity.start(
                activity, 18, cleanedSize, false, hasOpenSource
            )
        }
        refreshSelection()
    }

    /**
     * For example, two selected children of sizes 1 and 2 give 3 and show the clean button with
     * the formatted size. A total of 0 shows the no-clean button instead.
     */
    private fun updateSelectedSize() {
        selectedSize = 0
        for (group in bagList!!) {
            for (child in group.data) {
                if (child.isSelected) {
                    selectedSize += child.size
                }
            }
        }
        if (selectedSize == 0L) {
            noJunkCleanButtonLazy.value?.visibility = View.VISIBLE
            junkCleanButton?.visibility = View.GONE
        } else {
            noJunkCleanButtonLazy.value?.visibility = View.GONE
            junkCleanButton?.visibility = View.VISIBLE
            sizeTextLazy.value!!.text = AppUtils.formatSize(
                selectedSize, "#0.#"
            )
        }
    }

    fun refreshSelection() {
        // all() on an empty list is true, so removing every group makes allSelected true.
        allSelected = bagList!!.all { it.isSelected }
        updateSelectedSize()
        selectAllButton!!.setImageResource(if (allSelected) R.drawable.icon_checked else R.drawable.icon_checkbox)
        imageAdapter!!.notifyDataSetChanged()
    }

    override fun onStart() { // 返回后刷新界面
        super.onStart()
        // The exit check looks at the data before stale entries are pruned below.
        val noData = bagList?.size!! <= 0 || (bagList?.all { it.data.size <= 0 } ?: true)
        // 如果所有数据都被清理了，就关闭界面
        if (noData) {
            activity?.onBackPressed()
            return
        }
        val emptyGroup: MutableList<CleanGroup> = ArrayList()
        for (group in bagList!!) {
            val wrongs: MutableList<CleanItem> = ArrayList()
            for (child in group.data) {
                // A child counts as stale when its path is null or empty, or when no file exists
                // at that path.
                if (child.path == null || child.path.isEmpty() || !File(child.path).exists()) {
                    wrongs.add(child)
                }
            }
            for (child in wrongs) {
                cleanManager!!
                val file = File(child.path)
                if (file.exists()) {
                    file.delete()
                }
                // 刷新ImageCleanManager缓存
                ImageCleanManager.remainingSize -= child.size
                // Stale children reduce ImageCleanManager.remainingSize as cleaned ones do. Unlike
                // onCleanClick, group.size is left unchanged here.
                group.data.remove(child)
            }
            if (group.data.size <= 0) {
                emptyGroup.add(group)
            }
        }
        for (group in emptyGroup) {
            bagList!!.remove(group)
        }
        imageAdapter?.notifyDataSetChanged()
        refreshSelection()
    }

    override fun initViews() {
        cleanManager = ImageCleanManager.getInstance()
        bagList = cleanManager!!.groups
        for (group in bagList!!) {
            // Each group is refreshed before the adapter first reads the list.
            group.refresh()
        }
        val context = activity
        // Without an activity no adapter is created.
        imageAdapter = if (context == null) null else BaseBagImageAdapter().apply {
            this.context = context
            data = bagList as ArrayList<CleanGroup>
        }
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this.context)
        recyclerView!!.adapter = imageAdapter
        recyclerView!!.layoutManager = layoutManager
        imageAdapter?.listener = this
        topShadowView?.visibility = View.VISIBLE
        topShadowView?.alpha = 0f
        // The shadow reaches full opacity after 60 dp of scrolling, converted to pixels. The value
        // is null when there is no context.
        val maxScroll = this.context?.let { AppUtils.dp2px(60, it) }
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 已滑动的距离
            private var scrolled = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The offset accumulates every dy since the listener was attached and is never
                // reset.
                scrolled += dy
                // Alpha is 0 while the offset is at or above the start and 1 once the offset
                // passes maxScroll.
                val rate = if (scrolled <= 0) 0f else if (scrolled > maxScroll!!) 1f else scrolled / maxScroll
                topShadowView?.alpha = rate
            }
        })
        // This sets the initial button state before any check change arrives.
        updateSelectedSize()
        selectAllButton!!.setOnClickListener { onSelectAllClick(it) }
        junkCleanButton?.setOnClickListener { onCleanClick(it) }
    }

    /**
     * Any change reported by the adapter recomputes all totals. The positions and state are not
     * used.
     */
    override fun onCheckChanged(groupPosition: Int, childPosition: Int, state: Int) {
        refreshSelection()
    }
}
