/*
 * Shows a list of apps as RecyclerView rows, each with a title, an icon and an on/off switch image
 * chosen from its enabled flag. The adapter reads the shared data list when binding. Each
 * AppViewHolder holds that same list, so a tap on the switch flips that app's enabled flag in
 * place and then calls onCheckChanged. The callback is handed to each holder when it is created,
 * so it has to be assigned before rows are first built.
 */
package com.pm.awesome.clean.notification_clean.adpater

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.notification_clean.AppItem

class InterceptListAdapter(
    private val context: Activity,
    private val data: ArrayList<AppItem>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into each AppViewHolder when the holder is created, so changing it later does not
     * reach holders that already exist.
     */
    var onCheckChanged: (() -> Unit)? = null
    private val itemViewType = 1001
    private val noneViewType = 1002

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows of the empty type carry no data, so binding stops here.
        if (holder is NoneViewHolder) return
        (holder as AppViewHolder).let {
            it.titleView.text = data[position].title
            Glide.with(context).load(data[position].icon).into(it.iconView)
            if (data[position].enabled == true) {
                Glide.with(context).load(R.drawable.ic_switch_on).into(it.checkView)
            } else {
                Glide.with(context).load(R.drawable.ic_switch_off).into(it.checkView)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions inside the list are app rows, and any position past the end maps to the empty
        // layout.
        return if (position < data.size) itemViewType else noneViewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {

        return if (viewType == itemViewType) {
            val view = context.layoutInflater.inflate(
                R.layout.item_intercept_app_info,
                parent,
                false
            )
            AppViewHolder(
                view,
                data,
                onCheckChanged
            )
        } else {
            val view = context.layoutInflater.inflate(
                R.layout.item_none_view,
                parent,
                false
            )
            NoneViewHolder(view)
        }
    }

    class AppViewHolder(
        itemView: View,
        var data: ArrayList<AppItem>,
        var onCheckChanged: (() -> Unit)? = null,
    )
        :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var checkView: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            checkView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is the holder's current place in the adapter, so the flag changed
            // belongs to the row tapped now, not to the row this holder was first bound to.
            data[adapterPosition].enabled = !data[adapterPosition].enabled!!
            onCheckChanged?.invoke()
        }
    }

    class NoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
