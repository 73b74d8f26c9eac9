/*
 * Lists media folders, each row holding a four-column grid of its files, followed by one trailing
 * empty row. Selection state lives in the shared MediaFolder objects. Each row's FileBeanAdapter
 * and the folder check box change the same selectedFiles list. Every change ends in
 * notifySizeChanged, which reports the summed byte size of all selected files to onSizeChanged.
 * setFolders replaces the data and reports the first size.
 */
package com.pm.awesome.clean.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.task.manager.MediaFolder
import java.io.File

@SuppressLint("NotifyDataSetChanged")
open class BaseFolderAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Exposed and mutable, but setFolders is the path that also refreshes the rows and the size.
     */
    val folders: MutableList<MediaFolder> = mutableListOf()

    private val folderViewType = 1001
    private val noneViewType = 1002

    /**
     * Receives the total length in bytes of all selected files.
     */
    var onSizeChanged: ((Long) -> Unit)? = null

    /**
     * Paths of every file in any folder's allFiles that no longer exists on disk, recomputed on
     * each read.
     */
    val missingPaths: List<String> get() {
        val list = mutableListOf<String>()
        folders.forEach { folder ->
            folder.allFiles.forEach {
                if (!it.exists()) {
                    list.add(it.path)
                }
            }
        }
        return list
    }

    /**
     * Despite the name, gathers only each folder's selectedFiles, in folder order.
     */
    val allFiles: List<File> get() {
        val list: MutableList<File> = mutableListOf()
        folders.forEach {
            list.addAll(it.selectedFiles)
        }
        return list
    }

    fun notifySizeChanged() {
        // Example: selected files of 1,000 and 2,500 bytes report 3,500. File.length() counts a
        // missing file as 0.
        var size = 0L
        folders.forEach {
            it.selectedFiles.forEach { file ->
                size += file.length()
            }
        }

        onSizeChanged?.invoke(size)
    }

    inner class BaseFolderViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_sub_title)
        val checkView: ImageView = itemView.findViewById(R.id.iv_check_all)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_sub_item)
        fun onCheckClick(
            folder: MediaFolder,
            fileBeanAdapter: FileBeanAdapter,
            adapter: BaseFolderAdapter,
            view: View,
        ) {
            // Toggles the whole folder: selecting copies allFiles into selectedFiles, and
            // deselecting empties it.
            folder.isSelected = !folder.isSelected
            checkView.setImageResource(if (folder.isSelected) R.drawable.ic_check_selected else R.drawable.ic_check_normal)

            if (folder.isSelected) {
                // fileBeanAdapter.folder is the same object as folder, set in onBindViewHolder, so
                // this updates the folder that was just toggled.
                fileBeanAdapter.folder?.let {
                    it.isSelected = true
                    it.selectedFiles.clear()
                    it.selectedFiles.addAll(it.allFiles)
                }
                fileBeanAdapter.notifyDataSetChanged()
            } else {
                fileBeanAdapter.folder?.let {
                    it.isSelected = false
                    it.selectedFiles.clear()
                }
                fileBeanAdapter.notifyDataSetChanged()
            }

            // Rebinding every row redraws the check boxes, and then the size total is recomputed.
            adapter.notifyDataSetChanged()
            adapter.notifySizeChanged()
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            return
        }
        val h = holder as BaseFolderViewHolder
        h.run {
            val folder = folders[position]
            // A new layout manager and FileBeanAdapter are built on every bind, so a recycled row
            // never keeps another folder's file adapter.
            recyclerView.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            val fileBeanAdapter = FileBeanAdapter(context)
            fileBeanAdapter.folder = folder
            fileBeanAdapter.notifyDataSetChanged()
            // Checking a single file re-totals the size here.
            fileBeanAdapter.onSelectionChanged = {
                notifySizeChanged()
            }
            recyclerView.adapter = fileBeanAdapter

            checkView.setImageResource(if (folder.isSelected) R.drawable.ic_check_selected else R.drawable.ic_check_normal)
            checkView.setOnClickListener {
                onCheckClick(folder, fileBeanAdapter, this@BaseFolderAdapter, it)
            }

            titleView.text = folder.name
        }
    }

    fun setFolders(folders: List<MediaFolder>) {
        this.folders.clear()
        this.folders.addAll(folders)
        notifyDataSetChanged()

        notifySizeChanged()
    }

    /**
     * Adds one position after the folders. With 3 folders, positions 0–2 are folders and position
     * 3 is the empty row; with no folders only the empty row shows.
     */
    override fun getItemCount(): Int = folders.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position < folders.size) folderViewType else noneViewType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == folderViewType) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_folder_view, parent, false)
            BaseFolderViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_none_view, parent, false)
            EmptyViewHolder(inflate)
        }
    }
}
