/*
 * Shows the images of one group as tappable thumbnails, each with its own checkbox icon.
 * ItemViewHolder sends every tap to a CheckListener with three values: the row, the group index
 * this adapter was built with, and an action code that tells a checkbox tap from a tap on the
 * image itself. Binding only draws the state: Glide loads each item's path and a checked or
 * unchecked icon. The list of items is shared with whoever passed it in, so flags changed
 * elsewhere show up on the next bind.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.CheckListener
import java.util.concurrent.CopyOnWriteArrayList

class BaseAdapter(
    context: Activity,
    data: CopyOnWriteArrayList<CleanItem>,
    position: Int,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context: Activity
    var data: CopyOnWriteArrayList<CleanItem>
    /**
     * Index of the owning group. Each holder created copies it as parentPosition, so every tap
     * reports which group it came from.
     */
    var position: Int
    /**
     * Read only in onCreateViewHolder and copied into each holder, so it must be set before any
     * holder is created.
     */
    var listener: CheckListener? = null

    init {
        this.context = context
        this.data = CopyOnWriteArrayList()
        this.data = data
        this.position = position
    }

    class ItemViewHolder(
        itemView: View,
        listener: CheckListener?,
        p: Int
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val icon: ImageView
        val checkBox: ImageView
        var listener: CheckListener? = null
        /**
         * Fixed when the holder is built. A recycled holder keeps the right value because one
         * BaseAdapter instance passes the same position to all its rows.
         */
        var parentPosition = 0
        override fun onClick(view: View?) {
            // 0: the checkbox was tapped, -1: the item itself was tapped
            listener!!.onCheckChanged(
                adapterPosition, parentPosition,
                if (view?.id == R.id.deep_clean_sing_check) 0 else -1
            )
        }

        init {
            this.listener = listener
            parentPosition = p
            icon = itemView.findViewById(R.id.deep_clean_sing_img)
            checkBox = itemView.findViewById(R.id.deep_clean_sing_check)
            checkBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Glide loads the item's path into the thumbnail and shows the placeholder until it arrives.
     * The checkbox icon then follows the item's checked flag.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder

        Glide.with(context).load(data[position].path)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.icon_zhanwei)
            )
            .into(itemHolder.icon)
        if (!data[position].checked)
            Glide.with(context).load(R.drawable.icon_checkbox_2).into(itemHolder.checkBox)
        else
            Glide.with(context).load(R.drawable.icon_checked_w).into(itemHolder.checkBox)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(
            context.layoutInflater.inflate(
                R.layout.item_deep_clean_base,
                parent, false
            ),
            listener,
            position
        )
}
