/*
 * Shows voice files split into a recent folder and an older folder, and deletes the ones the user
 * selects. onCreate fills both folders from WeChatManager when appType is 0, or from a copy of
 * ChatFileStore's list otherwise. It then gives them to the AudioFragment with viewMode set to
 * appType and ties the delete button label to the fragment's total size. onDeleteClick reads the
 * selection from the fragment, deletes it on this thread (mode 0) or through a ChatDeleteTask
 * thread (mode 1), shows a toast, and reloads the fragment. onResume forwards to the fragment's
 * markResumed.
 */
package com.pm.awesome.clean.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.task.manager.ChatDeleteTask
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder
import java.io.File

class WeChatAudioCleanActivity : BaseWeChatFileCleanActivity() {

    /**
     * First read in onCreate after super.onCreate, so bottomView must exist by then or the !!
     * throws.
     */
    val deleteButton by lazy {
        bottomView!!.findViewById<TextView>(com.pets.vacation.android.R.id.tv_delete_with_size)
    }

    val audioFragment by lazy { AudioFragment() }
    /**
     * Defaults to 0 when the extra is missing. It picks both the file source in onCreate and the
     * fragment's viewMode.
     */
    val appType by lazy { intent.getIntExtra("app_type", 0) }

    override fun getContentLayoutId(): Int = com.pets.vacation.android.R.layout.layout_bottom_delete

    override fun createContentFragment(): Fragment = audioFragment

    override fun getTitleText(): String {
        return getString(com.pets.vacation.android.R.string.voice_cleaning)
    }

    /**
     * Setting a click listener makes the bottom bar clickable, so taps on its empty area are
     * consumed and do nothing.
     */
    private fun onEmptyClick(view: View?) {
        // No-op
    }

    private fun onDeleteClick(view: View) {
        // The holder is created on first use, so update(0) always has an instance to act on.
        if (WallpaperHolder.instance == null) {
            WallpaperHolder.instance = WallpaperHolder(null)
        }
        val holder = WallpaperHolder.instance
        holder!!.update(0)

        val dest = audioFragment.adapter.getSelectedFiles()
        // The refresh below reports the new (empty) selection, so the cleaned size is kept here.
        val cleanedSize = audioFragment.totalSize
        // viewMode is set to appType in onCreate. Mode 0 deletes through WeChatManager on this
        // thread, and mode 1 uses ChatFileStore on a worker thread.
        val mode = audioFragment.viewMode

        if (mode == 0) {
            val manager = WeChatManager.getInstance()

            if (dest.size != 0) {
                for (file in dest) {
                    // Only tracked files are deleted. Their size is subtracted once the delete
                    // succeeds.
                    if (manager.audioFiles.contains(file)) {
                        try {
                            if (file.exists()) {
                                val len = file.length()
                                if (file.delete()) {
                                    WeChatManager.totalAudioSize -= len
                                    manager.audioFiles.remove(file)
                                }
                            }
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
        } else if (mode == 1) {
            audioFragment.showDialog() // use the base fragment's showDialog
            val interceptor = ChatFileStore.getInstance()
            Thread(ChatDeleteTask(interceptor, dest, Runnable { AudioFragment.scheduleRefresh(audioFragment) })).start()
        }

        // Shown at once in both modes, with the size captured before the reload.
        AppUtils.showToast(
            audioFragment.requireActivity(),
            audioFragment.getString(
                com.pets.vacation.android.R.string.success_clean_junk_total,
                AppUtils.toSize(cleanedSize)
            )
        )
        // Runs without waiting for the mode 1 thread. That thread's callback schedules a later
        // refresh of the fragment.
        audioFragment.reloadData()

        // Only the mode 0 path, whose deletes have already finished here, opens the result screen.
        if (mode == 0) {
            val act = audioFragment.requireActivity()
            if (act is WeChatAudioCleanActivity) {
                ResultActivity.start(
                    act,
                    16,
                    cleanedSize,
                    false,
                    act.hasOpenSource
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deleteButton.setOnClickListener { onDeleteClick(it) }
        bottomView?.setOnClickListener(::onEmptyClick)

        // Split the audio files into the last half year and older
        val halfYear = MediaFolder().apply {
            setTitle(getString(com.pets.vacation.android.R.string.within_half_year))
        }
        val passHalfYear = MediaFolder().apply {
            setTitle(getString(com.pets.vacation.android.R.string.half_year_ago))
        }

        // 180 days in milliseconds
        val threshold = System.currentTimeMillis() - (15_552_000_000L)
        // ArrayList copies ChatFileStore's list, so the loop walks a snapshot. For appType 0 it
        // walks the manager's own list.
        val audioFiles: Iterable<File> =
            if (appType == 0) WeChatManager.getInstance().audioFiles
            else ArrayList(ChatFileStore.getInstance().audioFiles)

        for (file in audioFiles) {
            // A file modified exactly at the threshold counts as recent because the test is >=.
            // For example, a file from 179 days ago goes to halfYear, and one from 181 days ago
            // goes to passHalfYear.
            val target = if (file.lastModified() >= threshold) halfYear.files else passHalfYear.files
            target.add(file)
        }

        // The older folder starts checked only when appType is 0.
        passHalfYear.setChecked(appType == 0)

        audioFragment.onTotalSizeChanged = {
            deleteButton.text = getString(com.pets.vacation.android.R.string.delete_with_size, AppUtils.toSize(it))
        }
        // The folders are set in onCreate, before the fragment builds its views.
        audioFragment.apply { firstFolder = halfYear; secondFolder = passHalfYear; viewMode = appType }
    }

    /**
     * The fragment refreshes on every resume after the first, because its first markResumed call
     * is skipped.
     */
    override fun onResume() {
        super.onResume()
        audioFragment.markResumed()
    }

    companion object {
        /**
         * JvmStatic lets Java callers call start2 on the class directly. The app_type extra it
         * sets is read back by appType.
         */
        @JvmStatic
        fun start2(activity: Activity, isFromNtf: Boolean, appType: Int) {
            val intent = Intent(activity, WeChatAudioCleanActivity::class.java)
            intent.putExtra("is_from_ntf", isFromNtf)
            intent.putExtra("app_type", appType)
            activity.startActivity(intent)
        }
    }
}
