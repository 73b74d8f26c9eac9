/*
 * Lists the apps in appList in a RecyclerView, each row showing an icon, a name and a checked or
 * unchecked box, followed by one extra row from item_none_view. A tap on a row's check image
 * passes that row's adapter position to itemClickListener. The adapter itself never changes the
 * checked flag, so the caller must update appList and rebind for the box to change.
 */
package com.pm.awesome.clean.save_battery

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pets.vacation.android.R
import com.pm.awesome.clean.lock.AppInfo

class ConsumePowerAppAdapter(
    private var activity: Activity,
    var appList: ArrayList<AppInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Foreground time of the selected apps, in ms; SaveBatteryActivity sums it up. */
    var totalSize = 0L

    /**
     * Any position inside appList is an app row. The single position just past the end of the list
     * is the trailing none row.
     */
    private val viewTypeApp = 1001
    private val viewTypeNone = 1002

    var itemClickListener: ((Int) -> Unit)? = null

    private var lastClickTime = 0L

    override fun getItemViewType(position: Int): Int {
        if (position < appList.size) {
            return viewTypeApp
        }
        return viewTypeNone
    }

    /**
     * This is one more than the list size to make room for the trailing row. An empty list still
     * yields one row: position 0 is not below size 0, so it gets the none view.
     */
    override fun getItemCount(): Int {
        return appList.size + 1
    }

    class NoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class AppViewHolder(
        itemView: View,
        private var clickListener: ((Int) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var iconView: ImageView = itemView.findViewById<View>(R.id.item_icon) as ImageView
        var checkView: ImageView = itemView.findViewById<View>(R.id.item_check) as ImageView
        var nameView: TextView = itemView.findViewById<View>(R.id.item_name) as TextView

        init {
            checkView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition can be NO_POSITION (-1) while the adapter is updating, and that
            // value is passed on unchanged.
            clickListener?.invoke(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeApp) {
            val itemView = activity.layoutInflater
                .inflate(R.layout.item_consume_power_app, parent, false)
            // itemClickListener is read when the holder is created, so it must be set before rows
            // are first laid out. Holders built earlier keep whatever value it had then.
            return AppViewHolder(itemView, itemClickListener)
        }
        val noneItemView = LayoutInflater
            .from(activity)
            .inflate(R.layout.item_none_view, parent, false)
        return NoneViewHolder(noneItemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            Glide.with(activity)
                .load(appList[position].icon)
                .apply(RequestOptions().placeholder(R.drawable.icon_zhanwei))
                .into(holder.iconView)

            // The check image is reloaded through Glide on each bind, so a recycled holder shows
            // the state of its current item and not the one it held before.
            if (appList[position].checked) {
                Glide.with(activity).load(R.drawable.icon_checked).into(holder.checkView)
            } else {
                Glide.with(activity).load(R.drawable.icon_checkbox).into(holder.checkView)
            }

            holder.nameView.text = appList[position].appName
        }
    }
}
