/*
 * Shows media folders as a flat grid list: each folder is a header row, followed by rows of up to
 * four file thumbnails when it is expanded, and one footer row ends the list. Selection state
 * lives in each MediaFolder, and every toggle reports the total selected byte count through
 * selectionChangedListener. Tapping a thumbnail opens a video or image viewer based on the file
 * extension's MIME type. setFolders must be called before any folder is shown; until then only the
 * footer is displayed.
 */
package com.pm.awesome.clean.wechat

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ImageViewActivity
import com.pm.awesome.clean.activity.VideoViewActivity
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.widget.ImageItemView
import java.io.File

class FolderAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 为 1 时在每个文件上显示播放图标
    var displayMode = 0
    /**
     * Headers are built once per folder in setFolders and keep their precomputed file rows.
     */
    private val folders = mutableListOf<FolderHeader>()
    /**
     * Flattened adapter data, mixing FolderHeader and FileRow objects; the footer is not stored
     * here.
     */
    private val rows = mutableListOf<Any>()
    /**
     * Receives the sum of file.length() over all selected files in all folders.
     */
    var selectionChangedListener: ((selectedSize: Long) -> Unit)? = null

    // 每个文件夹：一个头部 + 若干行，每行最多 4 个文件
    fun setFolders(folders: List<MediaFolder>) {
        this.folders.clear()
        for (folder in folders) {
            this.folders.add(FolderHeader(folder))
        }
        // Rows must be rebuilt before notifying, or bound positions would index stale rows.
        rebuildRows()
        notifyDataSetChanged()
        notifySelectedSize()
    }

    /**
     * Collapsed folders add only their header; expanded ones add the header and then all their
     * FileRows.
     */
    private fun rebuildRows() {
        rows.clear()
        for (folder in folders) {
            rows.add(folder)
            if (folder.folder.expanded) {
                rows.addAll(folder.fileRows)
            }
        }
    }

    fun getSelectedFiles(): MutableList<java.io.File> {
        val result = mutableListOf<java.io.File>()
        for (folder in folders) {
            result.addAll(folder.folder.getSelectedFiles())
        }
        return result
    }

    fun notifySelectedSize() {
        // Without a listener, the sizes are not computed at all.
        val listener = selectionChangedListener ?: return
        var total = 0L
        for (folder in folders) {
            for (file in folder.folder.getSelectedFiles()) {
                total += file.length()
            }
        }
        listener(total)
    }

    /**
     * The extra position is the footer, so an adapter with no folders still shows one item.
     */
    override fun getItemCount(): Int = rows.size + 1

    override fun getItemViewType(position: Int): Int {
        return when {
            // The footer check comes first, because its position is past the end of rows.
            position == itemCount - 1 -> TYPE_EMPTY
            rows[position] is FolderHeader -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            return HeaderVH(LayoutInflater.from(context).inflate(R.layout.item_folder_header, parent, false))
        }
        if (viewType == TYPE_EMPTY) {
            return EmptyVH(LayoutInflater.from(context).inflate(R.layout.item_folder_empty_footer, parent, false))
        }
        return ItemVH(LayoutInflater.from(context).inflate(R.layout.item_folder_4_item_body, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVH -> {
                val element = rows[position] as FolderHeader
                holder.titleView.text = element.folder.name
                holder.sizeView.text = element.sizeText
                // The expand arrow is unrotated when expanded and flipped 180 degrees when
                // collapsed.
                holder.expandView.rotation = if (element.folder.expanded) 0f else 180f
                // itemCount - 2 is the last row before the footer; a collapsed folder there is the
                // final folder, so its divider is hidden.
                holder.dividerView.visibility = if (element.folder.expanded || position == itemCount - 2) View.INVISIBLE else View.VISIBLE
                holder.checkAllView.setImageResource(if (element.folder.checked) R.drawable.icon_checked_w else R.drawable.icon_checkbox)
                holder.expandView.setOnClickListener {
                    element.folder.expanded = !element.folder.expanded
                    // Toggling expansion changes which FileRows are in rows, so everything after
                    // this header shifts and the whole list is refreshed.
                    rebuildRows()
                    notifyDataSetChanged()
                }
                holder.checkAllView.setOnClickListener {
                    element.folder.checked = !element.folder.checked
                    // applyChecked pushes the folder-level check state to the folder's files, and
                    // the selected size is then recomputed.
                    element.folder.applyChecked(element.folder.checked)
                    notifyDataSetChanged()
                    notifySelectedSize()
                }
            }
            is ItemVH -> {
                // row : FileRow(file,file,file,file)
                // holder:   item1 item2 item3 item4
                val fileRow = rows[position] as FileRow
                // Holders are recycled, so all four cells are made visible before hiding any
                // unused ones.
                for (index in 0 until COLUMNS){
                    holder.itemViews[index].visibility = View.VISIBLE
                }
                val count = fileRow.getFileCount()
                if (count < COLUMNS) {
                    // INVISIBLE keeps the empty cells' space, so a short last row such as 2 files
                    // stays aligned to the four-column grid.
                    for (index in count until COLUMNS) {
                        holder.itemViews[index].visibility = View.INVISIBLE
                    }
                }
                // 只有每个文件夹的第一行显示顶部阴影
                holder.shadowView.visibility = if (fileRow.checked) View.VISIBLE else View.GONE
                if (count > 0) {

                    /***************
                     * index = 0
                     * file = file(1)
                     * holder.itemViews[index] holder.item_1 holder.item_screen_capture ...
                     */
                    for (index in 0 until count) {
                        val item = holder.itemViews[index]
                        val file = fileRow.files[index]

                        // displayMode 1 shows the play overlay on every cell, for example for
                        // video folders.
                        item.ivPlayItem.visibility = if (displayMode == 1) View.VISIBLE else View.GONE
                        item.tvSize.text = AppUtils.formatFileSize(file.length())
                        // The check mark comes from the folder's selected files, not from the row,
                        // so it survives rebuilds.
                        item.setCheckedState(fileRow.folder.getSelectedFiles().contains(file))
                        try {
                            // A failed load is ignored, and the placeholder image is shown until
                            // the load succeeds.
                            Glide.with(context).load(fileRow.getFile(index)).apply(RequestOptions().placeholder(R.drawable.icon_weixin)).into(item.ivMain)
                        } catch (ignore: Exception) {
                        }

                        // Flips membership of this file in the folder selection, then reports the
                        // new size and redraws headers and cells.
                        item.ivCheck.setOnClickListener {
                            val checked = !fileRow.folder.getSelectedFiles().contains(file)
                            fileRow.folder.setFileChecked(file, checked)
                            notifySelectedSize()
                            notifyDataSetChanged()
                        }
                        item.ivMain.setOnClickListener {
                            // The MIME major type is the part before "/"; an extension with no
                            // known type gives "" and opens the image viewer instead.
                            if ((MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "").split("/")[0] == "video"  && context is Activity) {
                                // The file is a video and the context is an Activity
                                if (file.exists()) {
                                    // Nothing opens if the file has been deleted since it was
                                    // listed.
                                    try {
                                        // Get the Activity instance from the context
                                        val activity = context as Activity
                                        // Build the current position string
                                        val currentPos = "${fileRow.folder.files.lastIndexOf(file) + 1}/${fileRow.folder.files.size}"
                                        // Get the file path
                                        val filePath = file.absolutePath
                                        // Launch the VideoViewActivity
                                        VideoViewActivity.launch(activity, currentPos, filePath)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else if (context is Activity) {
                                if (file.exists()) {
                                    try {
                                        val activity = context as Activity

                                        // The position is 1-based over the whole folder; for
                                        // example, the file at index 5 of 12 gives "6/12", and a
                                        // file not in the list gives "0/12".
                                        val currentPos = "${fileRow.folder.files.lastIndexOf(file) + 1}/${fileRow.folder.files.size}"

                                        val filePath = file.absolutePath

                                        ImageViewActivity.start(activity, currentPos, filePath)

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }else {
                                return@setOnClickListener
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The views are looked up lazily on first access and are then cached per holder.
     */
    inner class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView : TextView by lazy { itemView.findViewById(R.id.tv_sub_title) }

        val sizeView: TextView by lazy { itemView.findViewById(R.id.tv_all_size) }

        val expandView: ImageView by lazy { itemView.findViewById(R.id.iv_expand) }

        val checkAllView: ImageView by lazy { itemView.findViewById(R.id.iv_check_all) }

        val dividerView : View by lazy { itemView.findViewById(R.id.view_divide_line) }
    }

    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val shadowView : View = itemView.findViewById(R.id.top_shadow)
        /**
         * itemViews below maps column index 0..3 to these four views in this order.
         */
        val firstItemView: ImageItemView = itemView.findViewById(R.id.item_1)
        val secondItemView: ImageItemView = itemView.findViewById(R.id.item_screen_capture)
        val thirdItemView: ImageItemView = itemView.findViewById(R.id.item_bag_image)
        val fourthItemView: ImageItemView = itemView.findViewById(R.id.item_image)
        // 初始化
        var itemViews = arrayListOf(firstItemView, secondItemView, thirdItemView, fourthItemView)
        

    }

    inner class EmptyVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The init block splits folder.files into rows of COLUMNS and sums their sizes; sizeText is
     * not updated if files change later.
     */
    class FolderHeader(val folder: MediaFolder) {
        var totalBytes = 0L
        var sizeText = "0KB"

        // 数据集
        val fileRows = ArrayList<FileRow>()

        init {
            val folderFiles = folder.files
            var start = 0
            while (start < folderFiles.size) {
                val row = FileRow(folder)
                // Only the first row of each folder is flagged, and the flag drives the top shadow
                // in onBindViewHolder.
                if (start == 0) {
                    row.checked = true
                }
                val taskBegin = start
                // For 10 files: start 0 gives 4, start 4 gives 4 (8 < 10), and start 8 gives 10 -
                // 8 = 2, so the rows hold 4, 4 and 2 files.
                val count = if (taskBegin + COLUMNS < folderFiles.size) COLUMNS else folderFiles.size - taskBegin
                for (index in 0 until count) {
                    val file = folderFiles[taskBegin + index]
                    totalBytes += file.length()
                    row.files.add(file)
                }
                fileRows.add(row)
                start += COLUMNS
            }
            sizeText = AppUtils.formatFileSize(totalBytes)
        }
    }

    /**
     * One grid line of thumbnails; folder is kept so that cell clicks can read and change the
     * folder's selection.
     */
    class FileRow(val folder: MediaFolder) {

        // 一次 4 个 图片
        val files = mutableListOf<File>()
        /**
         * Set only for a folder's first row, marking where the top shadow is shown.
         */
        var checked = false

        fun getFile(index: Int): File {
            return files[index]
        }

        fun getFileCount(): Int {
            return files.size
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_EMPTY = 2
        /**
         * Also used for the number of cells per ItemVH, so it must match the four views in
         * item_folder_4_item_body.
         */
        const val COLUMNS = 4
    }
}
