/*
 * Plays a local video file whose path and title arrive as intent extras, and lets the user save it
 * to the album or delete it. launch builds the intent with the keys that onCreate reads. onCreate
 * closes the screen at once when the path is missing, empty or names no existing file, so the
 * click handlers run only with videoFile set. A playback error shows a toast and closes the
 * screen.
 */
package com.pm.awesome.clean.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.AlbumSaver
import java.io.File

class VideoViewActivity : BaseActivity() {
    private val backButton: View by lazy {
        findViewById<View>(R.id.top_back)
    }
    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.top_title)
    }

    private val saveButton: View by lazy {
        findViewById<View>(R.id.iv_save_to_album)
    }

    private val deleteButton: View by lazy {
        findViewById<View>(R.id.tv_delete)
    }

    private val videoView: VideoView by lazy {
        findViewById<VideoView>(R.id.video_preview)
    }

    /**
     * Set in onCreate only once the file is confirmed to exist; it stays null if the screen closes
     * early.
     */
    private var videoFile: File? =
        null

    public override fun getLayoutId(): Int {
        return R.layout.activity_video_view
    }

    public override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        backButton.setOnClickListener {
            v ->
            onBackClick(v)
        }
        titleView.text =
            intent.getStringExtra("title")
        // The path travels under the key "xml", matching what launch puts in.
        val filePath = intent.getStringExtra("xml")
        if (filePath == null || filePath.isEmpty()) {
            AppUtils.showToast(
                this,
                getString(
                    R.string.video_file_play_error
                )
            )
            finish()
            return
        }
        videoFile =
            File(filePath)
        if (!videoFile!!.exists()) {
            AppUtils.showToast(
                this,
                getString(
                    R.string.video_file_play_error
                )
            )
            finish()
            return
        }
        "正在播放：" + videoFile!!
            .absolutePath
        deleteButton.setOnClickListener {
            v ->
            onDeleteClick(v)
        }
        saveButton.setOnClickListener {
            v ->
            onSaveClick(v)
        }
        videoView.setVideoPath(
            videoFile!!.absolutePath
        )
        videoView.setOnErrorListener(::onPlayError)
        videoView.start()
    }

    /**
     * Shows a toast and closes the screen. Returning false marks the error as not handled, so
     * VideoView also runs its own default error handling.
     */
    fun onPlayError(
        mediaPlayer: MediaPlayer,
        what: Int,
        extra: Int
    ): Boolean {
        AppUtils.showToast(
            this,
            getString(
                R.string.play_error
            )
        )
        finish()
        return false
    }


    fun onBackClick(
        v: View
    ) {
        finish()
    }

    companion object {

        /**
         * Static entry point. The title and absolute path go under "title" and "xml", the keys
         * onCreate reads.
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            subTitle: String,
            absPath: String
        ) {
            activity.startActivity(Intent(
                activity,
                VideoViewActivity::class.java
            ).putExtra("title", subTitle)
                .putExtra("xml", absPath))
        }
    }

    /**
     * AlbumSaver's return value decides the toast. A non-empty string follows the success text, so
     * a returned path gives the success text, a colon, then that path. Null or empty shows the
     * error text.
     */
    fun onSaveClick(v: View) {
        val file = videoFile ?: return
        val estimateError = AlbumSaver.saveToAlbum(
            this,
            file,
            ""
        )
        AppUtils.showToast(
            this,
            if (estimateError != null && estimateError.isNotEmpty()) {
                getString(
                    R.string.save_2_path_success
                ) + ":" +
                        estimateError
            } else {
                getString(
                    R.string.error_happened_when_save
                )
            }
        )
    }

    fun onDeleteClick(v: View) {
        if (videoFile == null) {
            return
        }
        try {
            // Success is reported only when the file was actually removed; the media scan
            // afterwards lets the gallery drop the entry, and its failure does not stop the screen
            // from closing.
            if (!videoFile!!.delete()) {
                // A failed delete leaves the screen open and shows no message.
                return
            }
            AppUtils.showToast(this,
                getString(R.string.delete_success))
            val path = videoFile!!.absolutePath
            try {
                MediaScannerConnection.scanFile(
                    this,
                    arrayOf(path),
                    null,
                    null
                )
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
