/*
 * Shows one MediaFolder's files as thumbnails with size labels and check boxes. Checking a box
 * toggles the file in the folder's selectedFiles, recomputes the folder's isSelected flag and
 * calls onSelectionChanged so the parent can re-total sizes. Video files, recognised by the MIME
 * type of their extension, also get a play icon and open VideoViewActivity on tap.
 */
package com.pm.awesome.clean.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.VideoViewActivity
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.MediaFolder
import java.io.File

@SuppressLint("NotifyDataSetChanged")
class FileBeanAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Must be set before the adapter binds anything; with no folder the list is empty.
     */
    var folder: MediaFolder? = null
    var onSelectionChanged: (() -> Unit)? = null


    override fun getItemCount(): Int = folder?.allFiles?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FileViewHolder
        holder.run {

            // The position indexes allFiles, matching getItemCount.
            val file = folder?.allFiles!![position]

            // For a file that is gone from disk, the thumbnail, size and click handler are not
            // set; only the check box is bound.
            if (file.exists()) {

                // The type is looked up from the path's extension alone, so a file without a known
                // extension gets no play icon.
                val mimeType = MimeTypeMap.getFileExtensionFromUrl(file.path).let {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
                }
                if (mimeType?.startsWith("video") == true) {
                    playView.visibility = View.VISIBLE

                    itemView.setOnClickListener {
                        onItemClick(context, file, it)
                    }
                } else {
                    playView.visibility = View.GONE
                    itemView.setOnClickListener(null)
                }
                Glide.with(context).load(file).apply(RequestOptions().placeholder(R.drawable.icon_weixin)).into(thumbView)

                sizeView.text = AppUtils.formatSize(file.length(), "#0.#")
            }

            // The icon shows whether selectedFiles holds this file.
            checkView.setImageResource(if (folder?.selectedFiles?.contains(file) == true) R.drawable.icon_checked_w else R.drawable.icon_checkbox_2)

            checkView.setOnClickListener {
                onItemCheckClick(file, it)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_file_bean, parent, false)
        return FileViewHolder(inflate)
    }


    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbView: ImageView = itemView.findViewById(R.id.iv_main)
        val checkView: ImageView = itemView.findViewById(R.id.iv_check)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
        val playView: ImageView = itemView.findViewById(R.id.iv_play_item)

        /**
         * 单项目点击
         */
        fun onItemCheckClick(file: File, view: View) {
            folder?.run {
                val selected = selectedFiles.contains(file)
                if (selected) selectedFiles.remove(file) else selectedFiles.add(file)
                // selected is the state before the toggle, so the icon shows the new state.
                checkView.setImageResource(if (selected) R.drawable.icon_checkbox_2 else R.drawable.icon_checked_w)

                // Example: with 3 files and 2 selected, checking the third gives 3 == 3, so the
                // folder becomes selected. Unchecking any file then sets it to false.
                isSelected = selectedFiles.size == allFiles.size
                onSelectionChanged?.invoke()
            }
        }

        /**
         * Requires an Activity context, because the context is cast before the video screen is
         * launched.
         */
        fun onItemClick(context: Context, file: File, view: View) {

            VideoViewActivity.launch(context as Activity, context.getString(R.string.deep_clean), file.path)

        }

    }
}
