/*
 * Binds WeChat clean folder rows from the item_wechat_clean_folder layout into
 * SelectableViewHolder, which holds a title, a size label, check-all and expand icons, and a
 * nested list for sub-items. Every row uses this single view type.
 */
package com.pm.awesome.clean.wechat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R

class ImageCleanAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView : TextView = itemView.findViewById(R.id.tv_sub_title)

        val sizeView: TextView = itemView.findViewById(R.id.tv_all_size)

        val checkAllView : ImageView = itemView.findViewById(R.id.iv_check_all)

        val expandView : ImageView = itemView.findViewById(R.id.iv_expand)

        /**
         * A nested RecyclerView inside each folder row, for that folder's own items.
         */
        val subItemList: RecyclerView = itemView.findViewById(R.id.rv_sub_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated from the parent's context without attaching, so that RecyclerView
        // can add it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wechat_clean_folder, parent, false)
        return SelectableViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectableViewHolder = holder as SelectableViewHolder
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }
}
