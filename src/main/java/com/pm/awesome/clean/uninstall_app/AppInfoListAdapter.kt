/*
 * Shows a checkable list of installed apps in a RecyclerView, followed by two blank rows. Each
 * app's checked flag lives on the AppInfo objects in the apps list. A row's checkbox click flips
 * that flag in place and calls clickListener, and getSelectedApps later reads the flags back. The
 * mode passed at construction picks what each row shows: days unused plus size, or the install
 * date.
 */
package com.pm.awesome.clean.uninstall_app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.lock.AppInfo

class AppInfoListAdapter(
    context: Activity,
    data: ArrayList<AppInfo>,
    type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var activity: Activity = context
    var apps: ArrayList<AppInfo> = data
    /**
     * 0 shows days since last use and app size; any other value shows the install date and hides
     * the size.
     */
    private var mode = 0
    /**
     * Reused by getSelectedApps on every call, so a list returned earlier is emptied and refilled
     * by the next call.
     */
    private var selectedApps: ArrayList<AppInfo> = ArrayList()
    var clickListener: (() -> Unit)? = null

    private val ITEM_VIEW_TYPE = 1001
    private val NONE_VIEW_TYPE = 1002

    init {
        mode = type
    }

    override fun getItemCount(): Int {
        // Two positions past the last app get NONE_VIEW_TYPE, so 3 apps give a count of 5 and an
        // empty list still gives two blank rows.
        return apps.size + 1 + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position < apps.size) {
            return ITEM_VIEW_TYPE
        }
        return NONE_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_VIEW_TYPE) {
            val v = activity.layoutInflater.inflate(R.layout.item_uninstall_app_info, parent, false)
            // The holder keeps the clickListener value current at its creation, so a listener
            // assigned after holders exist reaches only holders made later.
            return AppViewHolder(v, apps, clickListener)
        }
        val v = activity.layoutInflater.inflate(R.layout.item_none_view, parent, false)
        return EmptyViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            if (mode == 0) {
                // Integer division truncates to whole days: 250,560,000 elapsed milliseconds, or
                // 2.9 days, shows as 2.
                holder.timeText.text = "未使用时长：${(System.currentTimeMillis() - apps[position].lastUsedTime) / 1000 / 60 / 60 / 24}天"
                holder.sizeText.text = AppUtils.formatSize(apps[position].size)
                holder.sizeText.visibility = View.VISIBLE
            } else {
                holder.timeText.text = "安装时间：${AppUtils.formatDate(apps[position].installTime)}"
                holder.sizeText.visibility = View.GONE
            }
            holder.name.text = apps[position].appName
            Glide.with(activity).load(apps[position].icon).into(holder.icon)
            // The checkbox image follows the flag only when the row is bound, so a toggle shows
            // only after a rebind, such as the one the click listener's refresh triggers.
            if (apps[position].checked) {
                Glide.with(activity).load(R.drawable.icon_checked).into(holder.checkBox)
            } else {
                Glide.with(activity).load(R.drawable.icon_checkbox).into(holder.checkBox)
            }
        }
    }

    fun getSelectedApps(): ArrayList<AppInfo> {
        selectedApps.clear()
        for (app in apps) {
            if (app.checked) {
                selectedApps.add(app)
            }
        }
        return selectedApps
    }

    class AppViewHolder(
        itemView: View,
        data: ArrayList<AppInfo>,
        clickListener: (() -> Unit)?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var icon: ImageView = itemView.findViewById<View>(R.id.iv_icon) as ImageView
        var name: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        var timeText: TextView = itemView.findViewById<View>(R.id.tv_jianjie) as TextView
        var sizeText: TextView = itemView.findViewById<View>(R.id.tv_size) as TextView
        private var apps: ArrayList<AppInfo> = data
        var checkBox: ImageView = itemView.findViewById<View>(R.id.iv_check) as ImageView
        private var clickListener: (() -> Unit)? = clickListener

        init {
            checkBox.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The flag is flipped on the item in the shared list; the row image is not redrawn
            // here.
            apps[adapterPosition].checked = !apps[adapterPosition].checked
            clickListener?.invoke()
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
