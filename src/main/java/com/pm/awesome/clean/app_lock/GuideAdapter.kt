/*
 * Adapter for a guide list of apps with a header row, the app rows and a footer row. Selected apps
 * are moved to the top: refreshList rebuilds showList as selectedList followed by the unselected
 * entries of lockers, reports the selection size to listener and rebinds everything. The caller
 * must assign lockers and then call refreshList, since showList stays empty until then. Selection
 * is checked with contains, so it relies on AppInfo equality.
 */
package com.pm.awesome.clean.app_lock

import android.annotation.SuppressLint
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

class GuideAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE = 1001
        private const val FOOTER_TYPE = ITEM_TYPE + 1
        private const val HEADER_TYPE = FOOTER_TYPE + 1
    }

    /**
     * Source list; assigning it does not update the display until refreshList is called.
     */
    var lockers: List<AppInfo> = ArrayList()
    /**
     * Display order, rebuilt only by refreshList.
     */
    val showList: MutableList<AppInfo> = ArrayList()
    /**
     * Kept in tapping order, which is also the order the selected apps take at the top of the
     * list.
     */
    val selectedList: MutableList<AppInfo> = ArrayList()
    /**
     * Receives the number of selected apps after each refresh.
     */
    var listener: ((Int) -> Unit)? = null


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadViewHolder) {

            // The header count is the size of showList, meaning every listed app, not only the
            // selected ones.
            holder.getRiskTipView().text = activity.getString(R.string.unsafe_app_count, showList.size)

        } else if (holder is FooterViewHolder) {

        } else {
            holder as GuideViewHolder
            // Minus one because position 0 is the header.
            val info = showList[position - 1]

            Glide.with(activity).load(info.icon).into(holder.getIconView())

            val isSelected = selectedList.contains(info)
            holder.getCheckView()
                .setImageResource(
                    if (isSelected) {
                        R.drawable.ic_locker_check_selected
                    } else {
                        R.drawable.ic_locker_check_normal
                    }
                )

            // The click handler captures info rather than the position, so it toggles the right
            // app even after a reorder; for example lockers [A, B, C], tapping C gives [C, A, B],
            // and tapping C again gives [A, B, C].
            holder.getCheckView().setOnClickListener {
                val checked = if (selectedList.contains(info)) {
                    selectedList.remove(info)
                    false
                } else {
                    selectedList.add(info)
                    true
                }
                holder.getCheckView().setImageResource(
                    if (checked) {
                        R.drawable.ic_locker_check_selected

                    } else {
                        R.drawable.ic_locker_check_normal
                    }
                )
                refreshList()
            }

        }
    }

    fun refreshList() {
        val list = ArrayList<AppInfo>()
        list.addAll(selectedList)
        // Duplicates in lockers that are not selected are all kept, while a selected app appears
        // once because it comes only from selectedList.
        list.addAll(lockers.filter { !selectedList.contains(it) })
        this.showList.clear()
        this.showList.addAll(list)
        listener?.invoke(selectedList.size)
        // A full rebind is needed because a toggle can move every row below the top.
        notifyDataSetChanged()
        // showList was filled with its own copy of the references, so clearing the temporary list
        // does not affect it.
        list.clear()
    }

    override fun getItemCount(): Int {
        // One extra row each for header and footer, so an empty list still has 2 rows.
        return showList.size + 1 + 1
    }

    /**
     * With 3 apps: position 0 is the header, 1 to 3 are apps and 4 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> HEADER_TYPE
            in 1..showList.size -> ITEM_TYPE
            else -> FOOTER_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            ITEM_TYPE -> {
                GuideViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_app_locker, parent, false)
                )
            }
            FOOTER_TYPE -> {
                FooterViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_app_locker_footer, parent, false)
                )
            }
            else -> {
                // Any type other than item or footer, which here means HEADER_TYPE, gets the
                // header layout.
                HeadViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_app_locker_head, parent, false)
                )

            }
        }
    }



    class GuideViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val checkView: ImageView = itemView.findViewById(R.id.iv_check)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        fun getCheckView(): ImageView {
            return checkView
        }

        fun getIconView(): ImageView {
            return iconView
        }
    }

    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val riskTipView: TextView = itemView.findViewById(R.id.tv_security_risk_tip)

        fun getRiskTipView(): TextView {
            return riskTipView
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
