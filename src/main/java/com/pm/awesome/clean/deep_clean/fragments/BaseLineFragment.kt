/*
 * Lists a set of CleanItem entries in a RecyclerView, lets the user check them one at a time or
 * all at once, and deletes the checked files from storage. The constructor picks the list: for
 * type 1 it replaces the passed list with the repository's music items, and every item starts
 * unchecked. initViews builds a BaseLineAdapter over the same list and registers this fragment as
 * its CheckListener, so row taps come back through onCheckChanged, which flips the item and
 * refreshes the bottom bar. A clean click deletes the files, lowers the repository totals and the
 * list, then opens ResultActivity with the bytes freed.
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
import com.pm.awesome.clean.deep_clean.adapter.BaseLineAdapter
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.ApkRepository
import com.pm.awesome.clean.task.manager.CheckListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * datas is kept only when type is not 1, and onSelectChanged is passed to the adapter unchanged.
 */
class BaseLineFragment(
    datas: CopyOnWriteArrayList<CleanItem>,
    type: Int,
    onSelectChanged: ((viewType: Int) -> Unit)?
) : BaseFragment(), CheckListener {

    /**
     * The default is overwritten in init with the constructor argument.
     */
    var type = 1

    /**
     * 数据
     */
    var items: CopyOnWriteArrayList<CleanItem>? = null
    /**
     * Created in initViews; the click and check handlers below use it with !!, so they rely on
     * initViews having run.
     */
    var adapter: BaseLineAdapter? = null

    var cleanManager: ApkRepository? = null
    /**
     * Each view is found once, on first access, so none may be read before the layout exists.
     */
    private val recycleView by lazy { findView<RecyclerView>(R.id.music_recycle_view) }
    private val cleanSizeView by lazy { findView<TextView>(R.id.btn_clean_size) }
    private val selectAllBtn by lazy { findView<ImageView>(R.id.select_all_btn) }
    private val junkCleanBtn by lazy { findView<LinearLayout>(R.id.btn_junk_clean) }
    private val noJunkCleanBtn by lazy { findView<LinearLayout>(R.id.btn_no_junk_clean) }
    private val emptyLayout by lazy { findView<RelativeLayout>(R.id.konbai_wei) }
    private val topBg by lazy { findView<View>(R.id.top_bg) }

    var onSelectChanged: ((viewType: Int) -> Unit)? = onSelectChanged

    /**
     * Clearing the flags changes the CleanItem objects themselves, which for type 1 are the
     * repository's music items.
     */
    init {
        this.items = datas
        this.cleanManager = ApkRepository.instance()
        if (type == 1) {
            this.items = cleanManager!!.musicItems()
        }
        this.type = type
        items!!.forEach {
            it.selected = false
        }
    }

    /**
     * Gives type 1, so the empty list passed here is replaced by the repository's music items.
     */
    constructor() : this(CopyOnWriteArrayList<CleanItem>(), 1, null)

    override fun getLayoutId(): Int {
        return R.layout.fragment_deep_music
    }

    override fun hasBackStack(): Boolean {
        return true
    }

    override fun initViews() {
        // Type 1 shows the top background at 80dp tall; other types hide it with INVISIBLE, which
        // keeps its space.
        if (type == 1) {
            (activity as DeepCleanActivity).titleView.text =
                getString(R.string.deep_music_clean)
            topBg?.visibility = View.VISIBLE
            val layoutParams = topBg?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = AppUtils.dpToPx(resources, 80f).toInt()
            }
            topBg?.layoutParams = layoutParams
        } else {
            topBg?.visibility = View.INVISIBLE
        }

        // The adapter holds the same items list, so removals in onCleanClick appear once
        // notifyDataSetChanged runs.
        adapter = activity?.let { items?.let { it1 -> BaseLineAdapter(it, it1, onSelectChanged) } }
        val linearLayoutManager = LinearLayoutManager(context)
        recycleView!!.adapter = adapter
        recycleView!!.layoutManager = linearLayoutManager
        adapter!!.callback = this

        updateEmptyState()
        updateCleanSize(adapter!!.selectedSize())

        junkCleanBtn!!.setOnClickListener { onCleanClick(it) }
        selectAllBtn!!.setOnClickListener { onSelectAllClick(it) }
    }

    override fun markResumed() {
        super.markResumed()
        if (type == 1) {
            // For type 1, an empty list closes the screen when it resumes.
            if (items == null || items!!.size <= 0) {
                activity?.onBackPressed()
            }
        }
    }

    private fun onCleanClick(v: View) {
        // selectedItems is rebuilt from the flags so that only rows checked right now are deleted.
        adapter!!.selectedItems.clear()
        for (item in adapter!!.items) {
            if (item.selected) adapter!!.selectedItems.add(item)
        }

        var selectedSize = 0L
        adapter!!.selectedItems.forEach {
            val path = it.path
            val file = File(path)
            // A file that could not be deleted stays listed and is not counted.
            if (file.exists() && !file.delete()) {
                return@forEach
            }
            // Example: checked items of 1, 2 and 3 MB where the 2 MB file can't be deleted give
            // selectedSize 4 MB.
            selectedSize += it.size
            if (type == 2) {
                ApkRepository.apkSize -= it.size
            } else {
                ApkRepository.musicSize -= it.size
            }
            if (type == 2) {
                cleanManager?.cleanItems()?.remove(it)
            }
            // Removing from items is safe here because the loop walks selectedItems, not items.
            items!!.remove(it)
        }
        adapter!!.notifyDataSetChanged()
        updateEmptyState()
        selectAllBtn!!.setImageResource(R.drawable.icon_checkbox)
        updateCleanSize(adapter!!.selectedSize())

        var isOpenApp = false
        if (activity is DeepCleanActivity) {
            isOpenApp = (activity as DeepCleanActivity).hasOpenSource
        }
        activity?.let { ResultActivity.start(it, 18, selectedSize, false, isOpenApp) }
    }

    private fun onSelectAllClick(v: View) {
        // A partial selection counts as not all selected, so it becomes select all.
        if (adapter!!.isAllSelected()) {
            adapter!!.items.forEach {
                it.selected = false
            }
            adapter!!.notifyDataSetChanged()
        } else {
            adapter!!.items.forEach {
                it.selected = true
            }
            adapter!!.notifyDataSetChanged()
        }
        updateCleanSize(adapter!!.selectedSize())
    }

    private fun updateEmptyState() {
        if (items!!.size <= 0) {
            emptyLayout?.visibility = View.VISIBLE
            recycleView!!.visibility = View.GONE
        } else {
            emptyLayout?.visibility = View.GONE
            recycleView!!.visibility = View.VISIBLE
        }
    }

    private fun updateCleanSize(selectedSize: Long) {
        // With nothing selected the size text is not updated; its old value stays in the hidden
        // button.
        if (selectedSize == 0L) {
            noJunkCleanBtn?.visibility = View.VISIBLE
            junkCleanBtn?.visibility = View.GONE
        } else {
            noJunkCleanBtn?.visibility = View.GONE
            junkCleanBtn?.visibility = View.VISIBLE
            cleanSizeView!!.text = AppUtils.formatSize(selectedSize)
        }
        selectAllBtn!!.setImageResource(if (adapter!!.isAllSelected()) R.drawable.icon_checked else R.drawable.icon_checkbox)
    }

    override fun onCheckChanged(position: Int, type: Int, count: Int) {
        // Positions outside the list are ignored. The flag is flipped here, not in the adapter,
        // and the type and count arguments are unused.
        if (items != null && items!!.size > position && position >= 0) {
            val item = items!![position]
            item.selected = !item.selected
            updateCleanSize(adapter!!.selectedSize())
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Redraws rows on every start so that flags changed elsewhere show up.
        adapter?.notifyDataSetChanged()
    }
}
