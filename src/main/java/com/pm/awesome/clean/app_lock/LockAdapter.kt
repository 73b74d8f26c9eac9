/*
 * Holds its own copy of the app list and shows each app's icon through Glide, its name, and a
 * switch image that mirrors isLockEnabled. A tap does not change the lock itself. It reports the
 * tapped item and the source given at construction to the listener. The list changes only when
 * setItems supplies a new one.
 */
package com.pm.awesome.clean.app_lock

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.lock.AppInfo

/**
 * One list of the locker settings screen: each row shows an app and its lock switch. A tap on the
 * row reports the app with this list's source (0 unlocked, 1 locked, 2 recommended).
 */
class LockAdapter(private val activity: Activity, private val source: Int) :
    RecyclerView.Adapter<LockAdapter.LockViewHolder>() {

    interface ItemClickListener {
        fun onLockChanged(bean: AppInfo, source: Int)
    }

    /**
     * This is optional. With no listener set, a tap on a row does nothing.
     */
    var listener: ItemClickListener? = null
    private val items = ArrayList<AppInfo>()

    fun setItems(list: List<AppInfo>) {
        // The list is copied, so later changes to the caller's list do not show until setItems is
        // called again.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockViewHolder =
        LockViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_lock_row, parent, false))

    override fun onBindViewHolder(holder: LockViewHolder, position: Int) {
        val info = items[position]
        Glide.with(activity).load(info.icon).into(holder.iconView)
        holder.nameView.text = info.appName
        // The image only reflects the flag at bind time and changes only when the row is bound
        // again.
        holder.lockView.setImageResource(if (info.isLockEnabled) R.drawable.ic_switch_on else R.drawable.ic_switch_off)
        holder.itemView.setOnClickListener {
            // The position is read when the row is tapped, not when it is bound, so a row that has
            // moved still reports its current item. NO_POSITION, meaning the row is no longer
            // placed, is ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                listener?.onLockChanged(items[index], source)
            }
        }
    }

    class LockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val lockView: ImageView = itemView.findViewById(R.id.iv_lock)
    }
}
