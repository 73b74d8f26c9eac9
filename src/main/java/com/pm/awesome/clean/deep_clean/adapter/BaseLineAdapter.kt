/*
 * Shows a flat list of clean items as rows followed by one trailing empty row, and tracks which
 * items are checked. Each row shows a title, a description, a formatted size, an icon chosen by
 * item type, and a checked or unchecked image, all images loaded through Glide. Checkbox taps go
 * to the CheckListener in callback and other row taps go to onItemClick, both with the row's
 * adapter position. The owner then reads isAllSelected and selectedSize, which scan the checked
 * flags of items.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.CheckListener
import java.util.concurrent.CopyOnWriteArrayList

class BaseLineAdapter(
    context: Activity,
    data: CopyOnWriteArrayList<CleanItem>,
    var onItemClick: ((Int) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activity: Activity = context
    var items: CopyOnWriteArrayList<CleanItem> = data
    var selectedItems = arrayListOf<CleanItem>()

    /**
     * Holds the last sum computed by selectedSize. It does not follow later flag changes until
     * selectedSize runs again.
     */
    var selectedTotal: Long = 0L

    /**
     * View type codes for an item row and the trailing empty row. getItemViewType returns one of
     * them, and onCreateViewHolder picks the layout from it.
     */
    val typeItem = 0x3e9
    val typeNone = 0x3ea

    /**
     * Read only when a holder is created, so it must be set before rows are first laid out;
     * holders made earlier keep the old value.
     */
    var callback: CheckListener? = null

    fun isAllSelected(): Boolean {
        // An empty list counts as not all selected, so a select-all state stays off when there is
        // nothing to select.
        if (items.size <= 0) return false
        for (item in items) {
            if (!item.checked)
                return false
        }
        return true
    }

    fun selectedSize(): Long {
        selectedTotal = 0L
        for (item in items) {
            if (item.checked) {
                selectedTotal += item.size
            }
        }
        return selectedTotal
    }

    class ItemViewHolder(
        itemView: View,
        var callback: CheckListener?,
        var itemClickListener: ((Int) -> Unit)?
    ) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val icon = itemView.findViewById<View>(R.id.iv_icon) as ImageView
        val title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val description = itemView.findViewById<View>(R.id.tv_jianjie) as TextView
        val checkBox = itemView.findViewById<View>(R.id.iv_check) as ImageView
        val sizeText = itemView.findViewById<View>(R.id.tv_size) as TextView

        /**
         * Passed as the group index in checkbox reports. Nothing in this file changes it, so it
         * stays 0.
         */
        var groupIndex: Int = 0

        init {
            checkBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                null -> return
                R.id.iv_check -> callback!!.onCheckChanged(adapterPosition, groupIndex, 0)
                else -> {
                    itemClickListener?.invoke(adapterPosition)
                }
            }
        }
    }

    class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The trailing row has no item to bind.
         */
        if (holder is EmptyViewHolder) return
        holder as ItemViewHolder
        holder.description.text = items[position].description
        holder.sizeText.text = AppUtils.formatFileSize(items[position].size)
        holder.title.text = items[position].title

        /**
         * Type 12 shows the fixed music icon, type 13 loads the item's own icon, and any other
         * type loads the file at path as the image.
         */
        when (items[position].type) {
            12 -> Glide.with(activity).load(R.drawable.icon_music).into(holder.icon)
            13 -> {
                Glide.with(activity).load(items[position].icon).into(holder.icon)
                holder.description.text = items[position].description
            }
            else -> Glide.with(activity).load(items[position].path).into(holder.icon)
        }

        if (items[position].checked) {
            Glide.with(activity).load(R.drawable.icon_checked).into(holder.checkBox)
        } else {
            Glide.with(activity).load(R.drawable.icon_checkbox).into(holder.checkBox)
        }
    }

    override fun getItemCount(): Int {
        // Adds one position for the empty row. With 3 items, positions 0 to 2 are items and 3 is
        // the empty row, which matches getItemViewType.
        return items.size + 1
    }


    override fun getItemViewType(position: Int): Int {
        return when (position < items.size) {
            true -> typeItem
            else -> typeNone
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeItem) {
            ItemViewHolder(
                activity.layoutInflater.inflate(
                    R.layout.item_deep_clean_base_line,
                    parent,
                    false
                ), callback, onItemClick
            )
        } else {
            EmptyViewHolder(
                activity.layoutInflater.inflate(
                    R.layout.item_none_view,
                    parent,
                    false
                )
            )
        }
    }
}
