/*
 * Hosts an AudioAdapter for two MediaFolders in a vertical list and keeps the adapter's
 * selected-size total in totalSize, passing it on through its own onTotalSizeChanged. firstFolder
 * and secondFolder must be set before initViews, whose !! throws otherwise. reloadData rereads
 * both folders and hands them to the adapter again; it runs on every markResumed after the first
 * and from scheduleRefresh.
 */
package com.pm.awesome.clean.wechat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.utils.AppUtils

class AudioFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_image_video_file

    private val recyclerView: RecyclerView? by lazy { findView(R.id.recycler_view) as RecyclerView? }
    val adapter: AudioAdapter by lazy { AudioAdapter(requireActivity()) }
    private var firstResume = true

    fun reloadData() {

        try {
            firstFolder?.reload()
            secondFolder?.reload()
            // A null folder throws here; the catch prints the exception and leaves the adapter's
            // old data in place.
            adapter.setFolders(mutableListOf(firstFolder!!, secondFolder!!), viewMode)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    var firstFolder: MediaFolder? = null
    var secondFolder: MediaFolder? = null
    var onTotalSizeChanged: ((Long) -> Unit)? = null
    /**
     * 0 until the adapter first reports a total.
     */
    var totalSize: Long = 0L
    /**
     * Passed to the adapter by both initViews and reloadData.
     */
    var viewMode = 0   // 0 - 普通列表；1 - 列表样式2

    companion object{
        fun scheduleRefresh(fragment: AudioFragment) {
            // A 0 ms delay still defers hideDialog and the reload to the main thread, as the
            // delete task calls this from its worker thread.
            AppUtils.runDelayed(0) {
                fragment.hideDialog()
                fragment.reloadData()
            }
        }
    }

    override fun initViews() {
        // If the view is not found, no adapter is attached and no totals are reported.
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@AudioFragment.activity)
            // 注册监听器
            this@AudioFragment.adapter.onTotalSizeChanged = { total ->
                totalSize = total
                onTotalSizeChanged?.invoke(total)   // fragment 自己的回调
            }
            // The callback is set above, before setFolders, so the total sent by setFolders
            // already reaches totalSize.
            this.adapter = this@AudioFragment.adapter
           this@AudioFragment.adapter.setFolders(mutableListOf(firstFolder!!, secondFolder!!), viewMode)
        }
    }

    override fun markResumed() {
        super.markResumed()
        // The first call only clears the flag; each later call reloads the folders.
        if (firstResume) {
            firstResume = false
        }else{
            reloadData()
        }
    }
}
