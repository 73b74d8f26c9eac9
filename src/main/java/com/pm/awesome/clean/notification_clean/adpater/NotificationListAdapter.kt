/*
 * Lists captured notifications with their text, a relative age, the posting app's icon and a
 * checkbox, followed by two blank rows. Selection lives in each NotificationInfo's selected flag.
 * Holders flip it on checkbox taps and call onCheckChanged, selectAll sets it on every item and
 * redraws, and getSelectedItems collects the flagged items. Tapping elsewhere on a row launches
 * the app whose package posted the notification. The callback is copied into holders when they are
 * created, so it must be set before the list is first laid out.
 */
package com.pm.awesome.clean.notification_clean.adpater

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.ralrobex.internal.core.room.NotificationInfo

class NotificationListAdapter(
    private val context: Activity,
    val data: ArrayList<NotificationInfo>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onCheckChanged: (() -> Unit)? = null
    /**
     * One list reused by getSelectedItems. Each call clears and refills it, so a result a caller
     * kept from an earlier call changes too.
     */
    private val selectedItems = arrayListOf<NotificationInfo>()
    private val itemViewType = 1001
    private val noneViewType = 1002

    /**
     * Scans data in order and returns the items whose selected flag is set, which is an empty list
     * when nothing is selected.
     */
    fun getSelectedItems(): ArrayList<NotificationInfo> {
        selectedItems.clear()
        data.forEach {
            if (it.selected) {
                selectedItems.add(it)
            }
        }
        return selectedItems
    }

    fun selectAll() {
        data.forEach {
            it.selected = true
        }
        // Every row's checkbox image depends on the flag, so the whole list is rebound rather than
        // single rows.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NoneViewHolder) return
        (holder as NotificationViewHolder).let {
            it.descView.text = data[position].description
            // The age in milliseconds is bucketed with inclusive upper bounds and integer
            // division. For example, 90,000 ms is over one minute but within an hour, so it shows
            // 90000/1000/60 = 1 minute, while exactly 60,000 ms still shows 60 seconds.
            val value = System.currentTimeMillis() - data[position].time
            it.sizeView.text = if (value <= 60 * 1000L)
                context.getString(R.string.notification_seconds_ago, value / 1000)
            else if (value <= 60 * 60 * 1000L)
                context.getString(R.string.notification_minutes_ago, value / 1000 / 60)
            else if (value <= 24 * 60 * 60 * 1000L)
                context.getString(R.string.notification_hours_ago, value / 1000 / 60 / 60)
            else
                context.getString(R.string.notification_days_ago, value / 1000 / 60 / 60 / 24)
            it.sizeView.visibility = View.VISIBLE
            // The default notification icon shows while the item's own icon loads or if it cannot
            // be loaded.
            Glide.with(context)
                .load(data[position].icon)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.icon_notification_default)
                ).into(it.iconView)
            if (data[position].selected) {
                Glide.with(context).load(R.drawable.icon_checked).into(it.checkView)
            } else {
                Glide.with(context).load(R.drawable.icon_checkbox).into(it.checkView)
            }
        }
    }

    // Two empty views follow the notification items
    override fun getItemCount(): Int {
        return data.size + 1 + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Both positions past the data, data.size and data.size + 1, get the empty type.
        return if (position < data.size) itemViewType else noneViewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {

        return if (viewType == itemViewType) {
            val view = context.layoutInflater.inflate(
                R.layout.item_notification_list_info,
                parent,
                false
            )
            NotificationViewHolder(
                context,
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

    class NotificationViewHolder(
        var context: Activity,
        itemView: View,
        var data: ArrayList<NotificationInfo>,
        var onCheckChanged: (() -> Unit)? = null,
    )
        :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        var descView: TextView = itemView.findViewById(R.id.tv_jianjie)
        var sizeView: TextView = itemView.findViewById(R.id.tv_size)
        var checkView: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            checkView.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        /**
         * The row and its checkbox share this handler and are told apart by view id. The checkbox
         * toggles selection, and any other tap opens the app that posted the notification.
         */
        override fun onClick(v: View?) {
            v?.id?.let {
                if (v.id == R.id.iv_check) {
                    data[adapterPosition].selected =
                        !data[adapterPosition].selected
                    onCheckChanged?.invoke()
                } else {
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity, and in that case the tap does nothing.
                    context.packageManager.getLaunchIntentForPackage(data[adapterPosition].packageName)
                        ?.let { intent -> context.startActivity(intent) }
                }
            }
        }
    }

    class NoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
