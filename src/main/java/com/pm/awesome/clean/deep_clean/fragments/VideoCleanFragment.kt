/*
 * Lists the scanned videos grouped by parent folder name and, when a group is picked, opens the
 * clean screen with that group's files split by modification date. The file list comes from the
 * shared ImageCleanManager in initViews, and onStart and markResumed both rebuild the groups from
 * it. Both back out of the screen when no groups exist. The adapter reports clicks through
 * onCheckChanged, whose position indexes the folders list from the most recent grouping pass.
 */
package com.pm.awesome.clean.deep_clean.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.FileCleanActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.deep_clean.adapter.VideoAdapter
import com.pm.awesome.clean.utils.formatDate
import com.pm.awesome.clean.utils.toastShort
import com.pm.awesome.clean.task.manager.ImageCleanManager
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.task.manager.CheckListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class VideoCleanFragment : BaseFragment(), CheckListener {
    /**
     * Shared scan holder whose files list feeds every grouping pass.
     */
    private var fileCache: ImageCleanManager? = null
    private var files: CopyOnWriteArrayList<CleanItem>? = null
    /**
     * Rebuilt from scratch on each grouping pass; adapter positions index into it, so it must
     * match the list the adapter was given.
     */
    private var folders: ArrayList<CleanGroup>? = null

    private val recycleView: RecyclerView? by lazy {
        findView(
            R.id.video_recycle_view_sort
        ) as RecyclerView?
    }

    override fun getLayoutId() = R.layout.fragment_deep_video_clean

    override fun initViews() {
        fileCache = ImageCleanManager.getInstance()
        files = fileCache!!.files
    }

    // Groups the scanned videos by the name of their parent folder.
    private fun groupFilesByFolder() {
        // A new list each pass keeps groups from piling up across repeated onStart and markResumed
        // calls.
        folders = ArrayList()
        for (file in files!!) {
            val groups = CleanGroup()
            val path = File(file.path)
            groups.folderName = path.parentFile.name
            // Only the directory name is compared, so /a/Movies/x.mp4 and /b/Movies/y.mp4 land in
            // one Movies group.
            if (folders!!.none { it.folderName == groups.folderName }) {
                folders!!.add(groups)
            }
        }
        // The second pass fills the deduplicated groups; since group names are unique, each item
        // joins exactly one group.
        for (file in files!!) {
            for (groups in folders!!) {
                val path = File(file.path)
                if (path.parentFile.name == groups.folderName) {
                    groups.addItem(file)
                }
            }
        }
    }

    // Splits the clicked folder's videos by modification date and opens the clean screen.
    override fun onCheckChanged(position: Int, type: Int, count: Int) {
        val filesTest = folders?.get(position)?.items
        val files = ArrayList<File>()
        for (file in filesTest!!) {
            files.add(File(file.path))
        }
        val videoFolderHashMap = HashMap<String, MediaFolder>()
        // A group with no items shows a toast instead of opening the clean screen.
        if (files.size == 0) {
            activity?.toastShort(getString(R.string.no_vedio))
            return
        }
        for (mFile in files) {
            // Files removed since the scan are skipped; if all are gone, an empty list is still
            // passed on.
            if (!mFile.exists()) continue
            val time = mFile.lastModified().formatDate()
            // Files whose timestamps format to the same string share one MediaFolder, e.g. three
            // files with equal formatted dates become one entry holding three files.
            if (!videoFolderHashMap.containsKey(time)) {
                val mFolder = MediaFolder()
                mFolder.name = time
                mFolder.files.add(mFile)
                videoFolderHashMap[time] = mFolder
            } else {
                videoFolderHashMap[time]?.files?.add(mFile)
            }
        }
        val vedioFolderList = ArrayList<MediaFolder>()
        vedioFolderList.addAll(videoFolderHashMap.values)
        // Ordering comes only from the comparator, newest date first; the hash map's iteration order
        // is arbitrary.
        if (vedioFolderList.size > 1) {
            vedioFolderList.sortWith(compareByDescending { it.name })
        }
        FileCleanActivity.start(
            requireActivity(),
            getString(R.string.deep_video_clean),
            vedioFolderList,
            1
        )
    }

    override fun onStart() {
        super.onStart()
        val activity = (activity as DeepCleanActivity)
        activity.titleView.text = getString(R.string.deep_video_clean)
        groupFilesByFolder()
        // With no groups there is nothing to show, so the screen is backed out of and the method
        // returns before any adapter is attached.
        val adapter: VideoAdapter? = if (folders?.size!! <= 0) {
            activity.onBackPressed()
            return
        } else if (folders != null) {
            VideoAdapter(activity, folders!!)
        } else {
            null
        }
        val layoutManager = LinearLayoutManager(context)
        recycleView!!.adapter = adapter
        recycleView!!.layoutManager = layoutManager
        // Registering the fragment as callback routes row clicks to onCheckChanged.
        adapter!!.callback = this
    }

    override fun markResumed() {
        super.markResumed()
        groupFilesByFolder()
        // Regrouping on resume picks up changes to the shared list and leaves the screen once no
        // groups remain.
        if (folders?.size!! <= 0) {
            activity?.onBackPressed()
        }
    }

    override fun hasBackStack(): Boolean {
        return true
    }
}
