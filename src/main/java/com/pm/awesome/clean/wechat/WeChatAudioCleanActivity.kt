package com.pm.awesome.clean.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pm.awesome.clean.activity.ResultActivity
import app.common.util.ext.AppUtils
import app.clean.file.data.chat.AudioDeleteTask
import app.clean.file.data.chat.ChatFileStore
import app.clean.file.data.wechat.WeChatManager
import app.ui.common.core.config.WallpaperHolder
import app.ui.common.core.listener.DeleteSizeListener
import app.ui.common.core.model.MediaFolder
import java.io.File

class WeChatAudioCleanActivity : BaseWeChatFileCleanActivity() {

    /**
     * bottomView!! throws if bottomView is still null when this is first read in onCreate.
     */
    val deleteButton by lazy {
        bottomView!!.findViewById<TextView>(com.pets.vacation.android.R.id.tv_delete_with_size)
    }

    val audioFragment by lazy { AudioFragment() }
    val appType by lazy { intent.getIntExtra("app_type", 0) }

    override fun getContentLayoutId(): Int = com.pets.vacation.android.R.layout.layout_bottom_delete

    override fun createContentFragment(): Fragment = audioFragment

    override fun getTitleText(): String {
        return getString(com.pets.vacation.android.R.string.voice_cleaning)
    }

    private fun onEmptyClick(view: View?) {
        // No-op
    }

    private fun onDeleteClick(view: View) {
        if (WallpaperHolder.instance == null) {
            WallpaperHolder.instance = WallpaperHolder(null)
        }
        val holder = WallpaperHolder.instance
        // The shared holder is created on first use and reset to 0 before every delete.
        holder!!.update(0)

        val dest = audioFragment.adapter.getSelectedFiles()
        // setup receives appType as its mode. Mode 0 deletes through WeChatManager on this thread,
        // and mode 1 uses ChatFileStore on a worker thread.
        val mode = audioFragment.mode

        if (mode == 0) {
            val manager = WeChatManager.getInstance()

            if (dest.size != 0) {
                for (file in dest) {
                    // Only tracked files are deleted. Their size is subtracted before the delete,
                    // even if the delete fails.
                    if (manager.audioFiles.contains(file)) {
                        try {
                            if (file.exists()) {
                                val len = file.length()
                                WeChatManager.totalAudioSize -= len
                                file.delete()
                                manager.audioFiles.remove(file)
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
            Thread(AudioDeleteTask(interceptor, dest, Runnable { AudioFragment.reloadData(audioFragment) })).start()
        }

        AppUtils.showToast(
            audioFragment.requireActivity(),
            audioFragment.getString(
                com.pets.vacation.android.R.string.success_clean_junk_total,
                AppUtils.toSize(audioFragment.selectedSize)
            )
        )
        audioFragment.refreshAdapter()

        // The result screen opens only for mode 0. Mode 1 reloads the list from the task's
        // callback.
        if (audioFragment.mode == 0) {
            val act = audioFragment.requireActivity()
            if (act is WeChatAudioCleanActivity) {
                ResultActivity.start(
                    act,
                    16,
                    audioFragment.selectedSize,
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
        val audioFiles: Iterable<File> =
            if (appType == 0) WeChatManager.getInstance().audioFiles
            else ArrayList(ChatFileStore.getInstance().audioFiles)

        for (file in audioFiles) {
            val target = if (file.lastModified() >= threshold) halfYear.files else passHalfYear.files
            target.add(file)
        }

        // The older folder is preselected only for appType 0.
        passHalfYear.setChecked(appType == 0)

        audioFragment.audioSetting = DeleteSizeListener(this)
        // setup runs in onCreate, before the fragment builds its views.
        audioFragment.setup(halfYear, passHalfYear, appType)
    }

    override fun onResume() {
        super.onResume()
        audioFragment.markResumed()
    }

    companion object {
        @JvmStatic
        fun start2(activity: Activity, isFromNtf: Boolean, appType: Int) {
            val intent = Intent(activity, WeChatAudioCleanActivity::class.java)
            intent.putExtra("is_from_ntf", isFromNtf)
            intent.putExtra("app_type", appType)
            activity.startActivity(intent)
        }
    }
}
