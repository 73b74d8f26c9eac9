/*
 * Renders one preview slot: the item's size plus an image loaded through Glide, chosen by the
 * category code passed to bindFile. Code 52 loads the file path and overlays the clip's duration.
 * Code 54 shows a fixed music icon, and 55 loads the item's uri. Every other code loads the path
 * with the music icon as placeholder.
 */
package com.pm.awesome.clean.deep_clean.widget

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.formatDuration
import com.pm.awesome.clean.utils.formatSize
import com.pm.awesome.clean.task.manager.CleanItem

class SingShowPhotoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val deepCleanImage: ImageView by lazy { findViewById(R.id.deep_clean_image) }
    private val maskImage: ImageView by lazy { findViewById(R.id.mask_vedio_tip) }
    private val timeLabel: TextView by lazy {
        findViewById(R.id.iv_video_time)
    }
    private val deepCleanSize: TextView by lazy { findViewById(R.id.deep_clean_size) }

    fun bindFile(fileBean: CleanItem, type: Int) {
        deepCleanSize.text = fileBean.size.formatSize()
        maskImage.visibility = View.GONE
        timeLabel.visibility = View.GONE
        when (type) {
            52 -> {
                // Glide decodes a frame from the local video file at this path to use as the
                // preview.
                Glide.with(this).asDrawable().load(fileBean.path)
                    .into(deepCleanImage)
                // Metadata is read synchronously on the calling thread; any failure gives a null
                // duration, and finally releases the retriever on both paths.
                val retriever = MediaMetadataRetriever()
                val duration = try {
                    retriever.setDataSource(fileBean.path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } catch (e: Exception) {
                    null
                } finally {
                    retriever.release()
                }
                // The duration string is in milliseconds, and a missing one is formatted as zero.
                val videoTime = (if (duration != null) duration.toLong() else 0L).formatDuration()
                // Video slots turn the mask and time label on; every bind turns them off first.
                maskImage.visibility = View.VISIBLE
                timeLabel.visibility = View.VISIBLE
                timeLabel.text = videoTime
            }

            54 -> {
                Glide.with(this).asDrawable().load(R.drawable.icon_deep_music)
                    .into(deepCleanImage)
            }

            55 -> {
                // This category is loaded from the item's uri rather than its path.
                Glide.with(this).asDrawable().load(fileBean.uri).into(deepCleanImage)
            }

            else -> {
                // The placeholder shows while the image loads.
                Glide.with(context).load(fileBean.path)
                    .apply(RequestOptions().placeholder(R.drawable.icon_deep_music))
                    .into(deepCleanImage)
            }
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_deep_clean_sing_show_photo_item, this, true)
    }
}
