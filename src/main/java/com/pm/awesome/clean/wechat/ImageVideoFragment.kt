/*
 * Shows two media folders (a recent one and an older one) in a list and deletes the files the user
 * selects from them. setup must be called before the view is built, because initViews only hands
 * the folders to the adapter once both are set. The adapter's selection listener keeps
 * selectedSize current and forwards it to onSizeChanged. cleanSelected picks a delete path from
 * appType and mode: mode 0 deletes on the calling thread through WeChatManager, and mode 1 hands
 * the files to a ChatDeleteTask on a new thread, which posts a refresh back when it calls its
 * callback.
 */
package com.pm.awesome.clean.wechat

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.task.manager.ChatDeleteTask
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import java.io.File

class ImageVideoFragment : BaseFragment() {

    /**
     * Lazy keeps its first result even if null, so this must first be read after rootView is
     * inflated.
     */
    private val recyclerView by lazy {
        findView<RecyclerView>(R.id.recycler_view)
    }

    /**
     * Built on first access with the hosting activity, so that first access needs the fragment to
     * be attached or requireActivity throws.
     */
    val adapter by lazy { FolderAdapter(requireActivity()) }

    /**
     * Set only by setup. Reading either folder earlier throws, which initViews avoids with
     * isInitialized and refreshAdapter catches.
     */
    private lateinit var halfYear: MediaFolder
    private lateinit var passHalfYear: MediaFolder
    /**
     * Byte total of the current selection, written by the adapter's listener and shown in the
     * clean toast.
     */
    private var selectedSize: Long = 0L
    /**
     * Only passed to the adapter as displayMode. cleanSelected uses its own mode argument, not
     * this field.
     */
    private var mode = 0

    var onSizeChanged: ((Long) -> Unit)? = null

    /** True until the first markResumed call has been skipped. */
    private var skipNextRefresh = true

    /**
     * mode defaults to 0 and reaches the adapter only if this runs before initViews.
     */
    fun setup(halfYear: MediaFolder, passHalfYear: MediaFolder, mode: Int = 0) {
        this.halfYear = halfYear
        this.passHalfYear = passHalfYear
        this.mode = mode
    }

    /**
     * appType 0 means images and any other value means videos. A mode other than 0 or 1 deletes
     * nothing but still shows the toast and refreshes.
     */
    fun cleanSelected(appType: Int, mode: Int) {
        val context = requireActivity()
        var baseAct: BaseActivity? = null
        // The activity dialog is shown and hidden only when the host is a BaseActivity.
        if (context is BaseActivity) {
            baseAct = context
            context.showDialog()
        }

        val selectedFiles = adapter.getSelectedFiles()
        // refreshAdapter below reports the new (empty) selection, so the cleaned size is kept here.
        val cleanedSize = selectedSize

        if (appType == 0) {
            // Images
            if (mode == 0) {
                val manager = WeChatManager.getInstance()
                deleteImageFiles(manager, selectedFiles)
            } else if (mode == 1) {
                showDialog() // base fragment spinner
                val interceptor = ChatFileStore.getInstance()
                Thread(ChatDeleteTask(interceptor, selectedFiles, Runnable { scheduleRefresh() })).start()
            }
        } else {
            // Videos
            if (mode == 0) {
                val manager = WeChatManager.getInstance()
                deleteVideoFiles(manager, selectedFiles)
            } else if (mode == 1) {
                showDialog() // base fragment spinner
                val interceptor = ChatFileStore.getInstance()
                Thread(ChatDeleteTask(interceptor, selectedFiles, Runnable { scheduleRefreshDelayed() })).start()
            }
        }

        // In mode 1 the toast and refresh run right after the thread starts, without waiting for
        // it, and the posted callback refreshes again later.
        AppUtils.showToast(context, context.getString(com.pets.vacation.android.R.string.success_clean_junk_total, AppUtils.toSize(selectedSize)))
        if (baseAct != null) {
            baseAct.hideDialog()
        }
        refreshAdapter()
        AppConfig.hasCleanedMedia = true

        // The result screen opens only for videos (appType other than 0) deleted in mode 0 from a
        // WeChatImageCleanActivity host.
        if (mode == 0 && context is WeChatImageCleanActivity && appType != 0) {
            ResultActivity.start(context, 16, cleanedSize, false, context.hasOpenSource)
        }
    }

    override fun initViews() {
        // If the view has no recycler_view, nothing is wired up.
        val recycler = recyclerView ?: return
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter.displayMode = mode
        adapter.selectionChangedListener = { size ->
                selectedSize = size
                onSizeChanged?.invoke(size)
            }
        recycler.adapter = adapter
        
        if (this::halfYear.isInitialized && this::passHalfYear.isInitialized) {
            adapter.setFolders(listOf(halfYear, passHalfYear))
        }
    }

    /**
     * Only files still listed in manager.imageFiles and present on disk are touched.
     * totalImageSize drops by the length read before the delete call. An exception on one file is
     * printed, and the loop moves on to the rest.
     */
    private fun deleteImageFiles(manager: WeChatManager, files: List<File>) {
        Log.d("WeChatManager", "deleteImageFiles: size = " + files.size)
        if (files.size == 0) return
        for (file in files) {
            if (manager.imageFiles.contains(file)) {
                try {
                    if (file.exists()) {
                        val len = file.length()
                        WeChatManager.totalImageSize -= len
                        val delete = file.delete()
                        Log.d("WeChatManager", "deleteImageFiles: delete size = " + file.length() + "; delete=" + delete + "; path=" + file.absolutePath)
                        manager.imageFiles.remove(file)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same rules as deleteImageFiles, applied to videoFiles and totalVideoSize, without logging.
     */
    private fun deleteVideoFiles(manager: WeChatManager, files: List<File>) {
        if (files.size == 0) return
        for (file in files) {
            if (manager.videoFiles.contains(file)) {
                try {
                    if (file.exists()) {
                        val len = file.length()
                        WeChatManager.totalVideoSize -= len
                        file.delete()
                        manager.videoFiles.remove(file)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun scheduleRefresh() {
        // Posted rather than called directly, because the delete task calls this from its worker
        // thread. The list is refreshed once the files are gone.
        AppUtils.postDelayed(0L) { hideDialog(); refreshAdapter() }
    }

    /**
     * Does the same as scheduleRefresh. The video path uses it as the task callback.
     */
    private fun scheduleRefreshDelayed() {
        AppUtils.postDelayed(0L) { hideDialog(); refreshAdapter() }
    }

    override fun getLayoutId(): Int {
        return com.pets.vacation.android.R.layout.fragment_image_video_file
    }

    override fun markResumed() {
        super.markResumed()
        // The first call only clears the flag; later calls refresh the list.
        if (skipNextRefresh) {
            skipNextRefresh = false
            return
        }
        refreshAdapter()
    }

    /**
     * Refreshes both folders and passes them to the adapter in display order, recent first. Any
     * exception, including an uninitialized folder, is printed and leaves the list as it was.
     */
    private fun refreshAdapter() {
        try {
            halfYear.refresh()
            passHalfYear.refresh()
            adapter.setFolders(listOf(halfYear, passHalfYear))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
