/*
 * Feeds a RecyclerView with collapsible folders of media files: a header per folder, its file rows
 * when expanded, and one trailing empty footer. setFolders wraps each MediaFolder in a FolderItem,
 * which builds its FileRows and total size once, and rebuildItems then flattens the expanded
 * folders into items. Selection lives in each MediaFolder's selectedFiles: rows read it through
 * isChecked and the check icons change it. notifySizeChanged sums the selected files' lengths and
 * reports the result through onTotalSizeChanged, while viewMode picks the file row layout.
 */
package com.pm.awesome.clean.wechat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.utils.AppUtils
import java.io.File

class AudioAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    ///////////////////////////////////////////////////////////////////////////
    // 数据模型（局部）
    ///////////////////////////////////////////////////////////////////////////
    class FolderItem(val folder: MediaFolder) {
        /**
         * Sum of every file's length in bytes, computed once in init; later file changes show only
         * after setFolders builds a new FolderItem.
         */
        var totalSize: Long = 0L
        var sizeText: String = "0KB"
        val rows = mutableListOf<FileRow>()

        init {
            rows.clear()
            val fileCount = folder.files.size
            if (fileCount > 0) {
                // n counts the rows built, and row n takes file n - 1, so three files of 10, 20
                // and 30 bytes give three rows and a totalSize of 60. Only the first row gets
                // checked = true, which drives its top shadow and not its selection.
                var n = 0
                do {
                    val mCount = ++n
                    val row = FileRow(folder, folder.files[n - 1])
                    if (n - 1 == 0) row.checked = true
                    totalSize += folder.files[n - 1].length()
                    rows.add(row)
                } while (mCount < fileCount)
            }
            sizeText = AppUtils.formatSize(totalSize)
        }
    }

    /**
     * checked only shows the top shadow; the check box state comes from isChecked, which asks the
     * folder's selectedFiles.
     */
    class FileRow(val folder: MediaFolder, val file: File) {
        var checked = false
        fun isChecked(): Boolean = folder.selectedFiles.contains(file)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据源
    ///////////////////////////////////////////////////////////////////////////

    // UI 模型：FolderItem + FileRow
    private val items = mutableListOf<Any>()

    // 文件夹容器列表
    private val folders = mutableListOf<FolderItem>()

    /** 获取所有当前选中的文件 */
    fun getSelectedFiles(): List<File> {
        // Concatenates each folder's selectedFiles in folder order; nothing removes duplicates.
        val list = mutableListOf<File>()
        folders.forEach { folderItem ->
            list.addAll(folderItem.folder.selectedFiles)
        }
        return list
    }
    /**
     * Flattens folders into items: A expanded with 2 files and B collapsed give [A, a1, a2, B], so
     * itemCount is 5 and the footer sits at 4. Must run before each notifyDataSetChanged after
     * expanded changes.
     */
    private fun rebuildItems() {
        items.clear()

        folders.forEach { folderItem ->
            // 1. folder header
            items.add(folderItem)

            // 2. expanded file rows
            if (folderItem.folder.expanded) {
                items.addAll(folderItem.rows)
            }
        }
    }

    /**
     * Read only in onCreateViewHolder, so it sets the row layout only for holders created after it
     * changes.
     */
    var viewMode: Int = 0   // <-- 外部可设置（1 = QQ 样式）

    fun setFolders(list: List<MediaFolder>, mode: Int) {
        viewMode = mode

        folders.clear()
        for (folder in list) {
            folders.add(FolderItem(folder))
        }

        rebuildItems()
        notifyDataSetChanged()
        // Reports the selected size for the new folders, so a listener set before this call
        // receives it.
        notifySizeChanged()
    }


    /**
     * Receives the summed byte length of all selected files after each selection change and each
     * setFolders.
     */
    var onTotalSizeChanged: ((Long) -> Unit)? = null


    ///////////////////////////////////////////////////////////////////////////
    // RecyclerView Overrides
    ///////////////////////////////////////////////////////////////////////////

    override fun getItemViewType(position: Int): Int {
        // The extra position added by getItemCount is the footer; every other position indexes
        // items, so an empty folder list shows the footer alone.
        if (position == itemCount - 1) return 2  // footer
        return when (items[position]) {
            is FolderItem -> 0  // header
            else -> 1           // standard file row
        }
    }

    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_folder_header, parent, false)
                HeaderVH(view)
            }

            1 -> {
                // 普通模式 use item_folder_audio, QQ 模式 use item_folder_audio_qq
                if (viewMode == 1) {
                    val v = LayoutInflater.from(context).inflate(R.layout.item_folder_audio_qq, parent, false)
                    ItemVH(v)
                } else {
                    val v = LayoutInflater.from(context).inflate(R.layout.item_folder_audio, parent, false)
                    ItemVH(v)
                }
            }

            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_folder_empty_footer, parent, false)
                EmptyVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // EmptyVH matches neither branch, so the footer is never bound.
        when (holder) {

            ///////////////////////////////////////////////////////////////////////
            // HEADER
            ///////////////////////////////////////////////////////////////////////
            is HeaderVH -> {
                val item = items[position] as FolderItem

                holder.subTitle.text = item.folder.name
                holder.totalSize.text = item.sizeText
                holder.expandIcon.rotation =
                    if (item.folder.expanded) 0f else 180f

                // The line shows only under a collapsed header that is not the last entry before
                // the footer: for [A, a1, a2, B] with B collapsed, B sits at itemCount - 2 and
                // hides it.
                holder.divideLine.visibility =
                    if (!item.folder.expanded && position != itemCount - 2) View.VISIBLE else View.INVISIBLE


                val checkedIcon = if (item.folder.allChecked) R.drawable.icon_checked_w else R.drawable.icon_checkbox
                holder.getCheckIcon().setImageResource(checkedIcon)

                // 展开/收起
                holder.expandIcon.setOnClickListener {
                    // Toggling expanded changes how many rows follow the header, so items is
                    // rebuilt before the full refresh.
                    item.folder.expanded = !item.folder.expanded
                    rebuildItems()
                    notifyDataSetChanged()
                }

                // 全选/全不选
                holder.getCheckIcon().setOnClickListener {
                    item.folder.allChecked = !item.folder.allChecked
                    // setAllSelected updates selectedFiles; notifyDataSetChanged then rebinds the
                    // rows so their icons follow it, and the total is sent again.
                    item.folder.setAllSelected(item.folder.allChecked)
                    val newIcon = if (item.folder.allChecked) R.drawable.icon_checked_w else R.drawable.icon_checkbox
                    holder.getCheckIcon().setImageResource(newIcon)
                    notifyDataSetChanged()
                    notifySizeChanged()
                }

            }

            ///////////////////////////////////////////////////////////////////////
            // 文件条目（普通或 QQ 模式都使用 ItemVH，但两种布局结构不同）
            ///////////////////////////////////////////////////////////////////////
            is ItemVH -> {
                val row = items[position] as FileRow

                // Common fields
                holder.topShadow.visibility = if (row.checked) View.VISIBLE else View.GONE
                holder.divideLine.visibility =
                    if (position != itemCount - 2) View.VISIBLE else View.INVISIBLE

                holder.title.text = row.file.name
                holder.date.text = AppUtils.formatDate(row.file.lastModified())
                holder.size.text = AppUtils.formatSize(row.file.length())

                // Checkbox
                val checkedIcon = if (row.isChecked()) R.drawable.icon_checked_w else R.drawable.icon_checkbox
                holder.checkIcon.setImageResource(checkedIcon)

                holder.checkIcon.setOnClickListener {
                    // Toggles this file in the folder's selection and redraws only this row's
                    // icon; the header's allChecked is left as it was.
                    val newState = !row.isChecked()
                    row.folder.setFileSelected(row.file, newState)

                    holder.checkIcon.setImageResource(
                        if (row.isChecked()) R.drawable.icon_checked_w else R.drawable.icon_checkbox
                    )

                    notifySizeChanged()
                }
            }
        }
    }

    fun notifySizeChanged() {
        // File.length() gives 0 for a missing file, so files deleted since loading add nothing.
        val selected = getSelectedFiles()
        val total = selected.sumOf { it.length() }
        onTotalSizeChanged?.invoke(total)
    }


    ///////////////////////////////////////////////////////////////////////////
    // ViewHolders
    ///////////////////////////////////////////////////////////////////////////

    inner class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subTitle: TextView by lazy { itemView.findViewById(R.id.tv_sub_title) }
        val totalSize: TextView by lazy { itemView.findViewById(R.id.tv_all_size) }
        val expandIcon: ImageView by lazy { itemView.findViewById(R.id.iv_expand) }
        val checkAll: ImageView by lazy { itemView.findViewById(R.id.iv_check_all) }
        fun getCheckIcon(): ImageView { return checkAll }
        val divideLine: View by lazy { itemView.findViewById(R.id.view_divide_line) }
    }

    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topShadow: View = itemView.findViewById(R.id.top_shadow)

        val title: TextView = itemView.findViewById(R.id.tv_title)

        val date: TextView = itemView.findViewById(R.id.tv_date)
        val size: TextView = itemView.findViewById(R.id.tv_size)
        val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)
        val divideLine: View = itemView.findViewById(R.id.view_divide_line)
    }

    inner class EmptyVH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
