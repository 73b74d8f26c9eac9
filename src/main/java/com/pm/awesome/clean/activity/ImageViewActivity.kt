/*
 * Shows one image file full screen and offers to delete it or save it to the album. start() passes
 * the title and the absolute path as the "title" and "xml" extras. onCreate checks that the path
 * names an existing file, loads it with Glide and binds both buttons to that same File. Deleting
 * asks the media scanner to rescan the path and closes the screen, while saving goes through
 * AlbumSaver and toasts either the returned path or an error.
 */
package com.pm.awesome.clean.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.AlbumSaver
import java.io.File

/**
 * 图片全屏查看器
 */
class ImageViewActivity : BaseActivity() {

    private val topBackView: View by lazy {
        findViewById(R.id.top_back)
    }
    private val topTitleView: TextView by lazy {
        findViewById(R.id.top_title)
    }
    private val saveToAlbumButton: View by lazy {
        findViewById(R.id.iv_save_to_album)
    }

    private val deleteButton: View by lazy {
        findViewById(R.id.tv_delete)
    }
    private val previewImage: ImageView by lazy {
        findViewById(R.id.iv_preview)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_view
    }

    companion object {
        /**
         * The path must name an existing file, or the viewer shows a toast and closes at once.
         */
        fun start(activity: Activity, subTitle: String, absPath: String) {
            val intent = Intent(activity, ImageViewActivity::class.java)
            intent.putExtra("title", subTitle)
            intent.putExtra("xml", absPath)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBackView.setOnClickListener(::onBackClick)
        topTitleView.text = intent.getStringExtra("title")
        val absPath = intent.getStringExtra("xml")
        // A null, empty or nonexistent path shows a toast, then finishes and returns before any
        // view is loaded or bound.
        if (absPath.isNullOrEmpty() || !File(absPath).exists()) {
            AppUtils.showToast(this, getString(R.string.image_file_path_is_invalid))
            finish()
            return
        }
        val imageFile = File(absPath)

        "正在展示：" + imageFile.absolutePath

        // Glide ties the load to this activity's lifecycle.
        Glide.with(this).load(imageFile).into(previewImage)

        // The validated File is captured in the click handlers, so both actions work on the path
        // checked above.
        deleteButton.setOnClickListener {
            onDeleteClick(imageFile, it)
        }

        saveToAlbumButton.setOnClickListener {
            onSaveToAlbumClick(imageFile, it)
        }



    }

    /**
     * The success toast and finish() run only when delete() returns true; a false return or a
     * thrown exception skips them.
     */
    private fun onDeleteClick(imageFile: File, it: View) {
        try {
            if (!imageFile.delete()) return
            AppUtils.showToast(this, getString(R.string.delete_success))
            // Rescanning the deleted path lets the media store drop its entry; a failure here is
            // only logged, and finish() still runs.
            try { MediaScannerConnection.scanFile(this, arrayOf(imageFile.getAbsolutePath()), null, null)
            } catch (e: Exception) { e.printStackTrace() }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSaveToAlbumClick(file: File, view: View) {
        // A null or empty result from saveToAlbum counts as failure, so the message stays the
        // error string; otherwise the toast shows the saved path.
        val targetPath = AlbumSaver.saveToAlbum(this, file, AlbumSaver.getTargetPath(file));
        var msg = getString(R.string.error_happened_when_save)
        if (!targetPath.isNullOrEmpty()) {
            msg = getString(R.string.save_2_path_success)+":" + targetPath
        }
        AppUtils.showToast(this, msg)
    }
}
