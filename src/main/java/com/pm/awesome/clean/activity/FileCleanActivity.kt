/*
 * Lists media folders handed over through the companion's static fields, lets the user select
 * files in them and deletes the selected files. start() stores the folder list and title in
 * companion fields and passes only the type as an intent extra, so it must run before this screen
 * opens. onCreate binds the list to the adapter and uses the adapter's size callback to switch
 * between the clean button and the empty state and to sync the select-all icon. onStart reloads
 * each folder from disk, drops empty ones and lowers the counters and remaining size on Ctrl for
 * types 1 and 2. onCleanClick lowers the same counters, deletes the adapter's files and opens the
 * result screen with the bytes actually freed.
 */
package com.pm.awesome.clean.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.adapter.BaseFolderAdapter
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.Ctrl
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.MediaFolder

/**
 * 相册清理
 */
class FileCleanActivity : BaseActivity() {
    private val topBackView: View by lazy {
        findViewById(R.id.top_back)
    }
    private val topTitleView: TextView by lazy {
        findViewById(R.id.top_title)
    }
    private val folderRecyclerView: RecyclerView by lazy {
        findViewById(R.id.rv_file_folder)
    }
    private val selectAllButton: ImageView by lazy {
        findViewById(R.id.select_all_btn)
    }
    private val cleanSizeText: TextView by lazy {
        findViewById(R.id.btn_clean_size)
    }
    /**
     * The clean button and the empty-state layout are toggled as a pair, so after each size change
     * exactly one of them is visible.
     */
    private val junkCleanLayout by lazy {
        findViewById<LinearLayout>(R.id.btn_junk_clean)
    }
    private val noJunkCleanLayout by lazy {
        findViewById<LinearLayout>(R.id.btn_no_junk_clean)
    }

    /**
     * Holds the folder list and selection state; its size callback and file lists drive the
     * buttons and the cleaning below.
     */
    private val adapter: BaseFolderAdapter by lazy {
        BaseFolderAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_clean
    }

    companion object {
        /**
         * 1 视频 、2 图片
         */
        var folders:MutableList<MediaFolder>?= null
        /**
         * Static handoff from start(): onCreate finishes the screen when folders is null, as
         * when start() has not run in the process.
         */
        var targetTitle = ""
        fun start(activity: Activity, targetTitle: String, folders: MutableList<MediaFolder>, type: Int) {
            this.folders = folders
            this.targetTitle = targetTitle
            val intent = Intent(activity, FileCleanActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)

        }
    }

    /**
     * Read from the "type" extra: 1 videos, 2 images, 0 when the extra is absent, in which case
     * Ctrl's counters are left alone and the result screen gets code 19.
     */
    private var cleanType = 0


    /**
     * Sums length() over every file of every folder, and a null list gives 0; for example, folders
     * holding files of 100 and 50 bytes and of 30 bytes give 180.
     */
    private fun totalFileSize(folders: List<MediaFolder>?): Long {
        var size: Long = 0
        folders?.let {
            for (folder in folders) for (file in folder.files) size += file.length()
        }
        return size
    }

    /**
     * Tracks whether every folder is selected; it is recomputed in the size callback and flipped
     * by toggleSelectAll.
     */
    private var allSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBackView.setOnClickListener(::onBackClick)
        topTitleView.text = targetTitle
        cleanType = intent.getIntExtra("type", 0)
        folderRecyclerView.layoutManager = LinearLayoutManager(this)
        // A null list means start() did not hand anything over, so the screen closes before any
        // listener is wired.
        val currentFolders = folders ?: run {
            finish()
            return
        }
        adapter.setFolders(currentFolders)
        folderRecyclerView.adapter = adapter

        selectAllButton.setOnClickListener(::toggleSelectAll)


        // Receives a byte count from the adapter: 0 shows the empty state, and anything else shows
        // the clean button with the size formatted to one optional decimal.
        adapter.onSizeChanged = {
            if (it == 0L) {
                noJunkCleanLayout?.visibility = View.VISIBLE
                junkCleanLayout?.visibility = View.GONE
            } else {
                noJunkCleanLayout?.visibility = View.GONE
                junkCleanLayout?.visibility = View.VISIBLE
                cleanSizeText.text = AppUtils.formatFileSize(it, "#0.#")
            }

            var allSelectedInternal = true
            for (folder in adapter.folders) {
                // One unselected folder clears the flag; an empty folder list leaves it true.
                if (!folder.isSelected) {
                    allSelectedInternal = false
                    break
                }
            }
            allSelected = allSelectedInternal;
            if (allSelected) {
                selectAllButton.setImageResource(R.drawable.ic_check_selected)
            } else {
                selectAllButton.setImageResource(R.drawable.ic_check_normal)
            }

        }

        junkCleanLayout.setOnClickListener(::onCleanClick)

    }

    override fun onStart() {
        super.onStart()
        if (folders == null || folders?.isNotEmpty() == false) {
            finish()
        }
        // For videos, the counter drops by the number of missing paths, and matching CleanItems
        // are collected first and then removed so that Ctrl's list is not modified while it is
        // being iterated.
        if (cleanType == 1) {
            Ctrl.videoCount -= adapter.missingPaths.size
            for (path in adapter.missingPaths) {
                val removeItem = mutableListOf<CleanItem>()
                for (item in Ctrl.getInstance().videos) {
                    if (item.path == path) {
                        removeItem.add(item)
                    }
                }
                for (rItem in removeItem) {
                    Ctrl.getInstance().videos.remove(rItem)
                }
            }
        } else if (cleanType == 2) {
            Ctrl.imageCount -= adapter.missingPaths.size
        }
        // Measuring before and after the refresh gives the bytes of files that vanished since the
        // list was last shown; for example, 500 before and 320 after lowers remainingSize by 180.
        val originSize = totalFileSize(folders)
        removeEmptyFolders()
        val newSize = totalFileSize(folders)
        val cleanSize = originSize - newSize
        if (cleanType != 0) {
            Ctrl.remainingSize -= cleanSize
        }
        adapter.setFolders(folders!!)
    }


    /**
     * Mutates the shared companion list in place; empty folders are gathered first and removed
     * afterwards, so the list is never changed during its own iteration.
     */
    private fun removeEmptyFolders() {
        val removeFolders = mutableListOf<MediaFolder>()
        folders!!.let {
            for (folder in it) {
                folder.refreshFiles()
                if (folder.files.size <= 0) {
                    removeFolders.add(folder)
                }
            }
            for (emptyFolder in removeFolders) {
                it.remove(emptyFolder)
            }
        }
    }



    private fun onBackClick(view: View) {
        finish()
    }


    /**
     * Selecting all copies every file into each folder's selectedFiles, and deselecting clears
     * them; notifySizeChanged then re-runs the size callback and notifyDataSetChanged redraws the
     * rows.
     */
    private fun toggleSelectAll(view: View) {
        allSelected = !allSelected
        if (allSelected) {
            selectAllButton.setImageResource(R.drawable.ic_check_selected)
            for (folder in adapter.folders) {
                folder.isSelected = true
                folder.selectedFiles.clear()
                folder.selectedFiles.addAll(folder.files)
            }
            adapter.notifySizeChanged()
            adapter.notifyDataSetChanged()
        } else {
            selectAllButton.setImageResource(R.drawable.ic_check_normal)
            for (folder in adapter.folders) {
                folder.isSelected = false
                folder.selectedFiles.clear()
            }
            adapter.notifySizeChanged()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Counters and remainingSize are lowered before deletion because length() must be read while
     * the files still exist.
     */
    private fun onCleanClick(view: View) {
        if (adapter.allFiles.isNotEmpty()) {
            if (cleanType == 1) {
                Ctrl.videoCount -= adapter.allFiles.size
                for (f in adapter.allFiles) {
                    Ctrl.remainingSize -= f.length()
                    val removeItem = mutableListOf<CleanItem>()
                    for (item in Ctrl.getInstance().videos) {
                        if (item.path == f.absolutePath) {
                            removeItem.add(item)
                        }
                    }
                    for (rItem in removeItem) {
                        Ctrl.getInstance().videos.remove(rItem)
                    }
                }
            } else if (cleanType == 2) {
                Ctrl.imageCount -= adapter.allFiles.size
                for (f in adapter.allFiles) {
                    Ctrl.remainingSize -= f.length()
                }
            }
        }
        // Only files that are deleted add to totalSize, so the result screen reports bytes actually
        // freed, not bytes requested.
        var totalSize: Long = 0
        // The length is read before delete(), since a deleted file reports 0.
        for (f in adapter.allFiles) {
            if (f.exists()) {
                val len = f.length()
                if (f.delete()) totalSize += len
            }
            "deleting file:" + f.absolutePath
        }
        // After deletion the emptied folders are pruned, the list is rebound and the empty state
        // is shown.
        removeEmptyFolders()
        adapter.setFolders(folders!!)
        noJunkCleanLayout?.visibility = View.VISIBLE
        junkCleanLayout?.visibility = View.GONE
        // Type 0 uses the three-argument result start; the other types pass code 18 and two false
        // flags.
        if (cleanType == 0) {
            ResultActivity.start(this, 19, totalSize)
        } else {
            ResultActivity.start(
                this,
                18,
                totalSize,
                false,
                false
            )
        }


    }
}
