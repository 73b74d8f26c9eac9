/*
 * Shows clean groups as expandable cards, each with a name, an item count, a formatted size, a
 * thumbnail and a check state, and nests a list of sub groups inside a card while it is expanded.
 * Tapping a card's checkbox pushes the new state down to the group's sub groups and items, and
 * tapping elsewhere toggles expansion; both then report to callback. The adapter registers itself
 * as the listener of each nested list, recomputes the group's checked flag in onCheckChanged,
 * forwards to callback and rebinds every row. setAllChecked applies one state to every group, sub
 * group and item without notifying the list.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CleanItem
import com.pm.awesome.clean.task.manager.SubGroup
import com.pm.awesome.clean.task.manager.CheckListener
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList

class PhotoAdapter(context: Activity, data: CopyOnWriteArrayList<CleanGroup>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), CheckListener {

    var activity: Activity = context
    var groups: CopyOnWriteArrayList<CleanGroup> = data

    /**
     * Captured by each holder at creation and also called from onCheckChanged, so it needs to be
     * set before rows are created or checks are reported.
     */
    var callback: CheckListener? = null

    class PhotoViewHolder(
        itemView: View, data: CopyOnWriteArrayList<CleanGroup>,
        var callback: CheckListener?
    ) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val icon = itemView.findViewById<View>(R.id.clean_item_icon) as ImageView
        val name = itemView.findViewById<View>(R.id.clean_item_name) as TextView
        val checkBox = itemView.findViewById<View>(R.id.clean_check) as ImageView
        val thumbnail = itemView.findViewById<View>(R.id.clean_item_one_img) as ImageView
        val countText = itemView.findViewById<View>(R.id.clean_item_count) as TextView
        val sizeText = itemView.findViewById<View>(R.id.clean_item_size) as TextView

        init {
            // The container is only checked to be a RelativeLayout, it is not kept
            val layout = itemView.findViewById<View>(R.id.container) as RelativeLayout
        }

        val divider: View = itemView.findViewById<View>(R.id.deep_clean_line)

        val childRecycler = itemView.findViewById<View>(R.id.deep_clean_base_recycleView) as RecyclerView

        /**
         * The same list object the adapter held when the holder was made. Replacing the adapter's
         * groups later does not reach existing holders.
         */
        var groups: CopyOnWriteArrayList<CleanGroup>? = data

        init {
            checkBox.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view) {
                null -> return
                else -> {
                    val id = adapterPosition
                    // -1 is RecyclerView.NO_POSITION, which a row reports while it is being
                    // removed or before layout catches up, so there is no group to change.
                    if (id == -1) return
                    when (view.id) {
                        R.id.clean_check -> {
                            // The new state is the opposite of the group's current flag. For
                            // example, an unchecked group makes every sub group and item checked.
                            val checked = !groups?.get(id)?.checked!!

                            groups?.get(id)?.albumAndItemBeans!!.forEach {
                                it.checked = checked
                            }

                            groups?.get(id)?.let {
                                it.data?.forEach { item ->
                                    item.checked = checked
                                }
                            }

                            // Flipping the group flag after its children are set leaves it equal
                            // to checked, the state just given to those children.
                            groups?.get(id)?.let {
                                it.checked = !groups?.get(id)?.checked!!
                            }

                        } //checkBox
                        else -> {
                            //click ui to expand or shrink recyclerView
                            groups!![id].expanded = !groups!![id].expanded
                        }
                    }
                    // Runs for both checkbox and expand taps and passes the group position as the
                    // first argument.
                    callback!!.onCheckChanged(id, 0, 0)
                }
            }
        }
    }

    /**
     * Only groupIndex is used here. A checked group is always set unchecked. An unchecked group
     * becomes checked only when none of its items is unchecked: with 3 of 3 items checked it turns
     * on, and with 2 of 3 it stays off.
     */
    override fun onCheckChanged(position: Int, groupIndex: Int, childIndex: Int) {
        if (groups[groupIndex].checked) {
            groups[groupIndex].checked = false
        } else {
            val hasUnchecked = groups[groupIndex].data.any {
                !it.checked
            }
            groups[groupIndex].checked = !hasUnchecked
        }
        // The position and indexes are fixed at 0, so the outer listener only learns that
        // something changed. Every row is then rebound to show the new flags.
        callback!!.onCheckChanged(0, 0, 0)
        notifyDataSetChanged()
    }

    /**
     * No notify call is made, so the rows show the new state only after their next rebind.
     */
    fun setAllChecked(checked: Boolean) {
        for (element in groups) {
            element.checked = checked
            element.albumAndItemBeans.forEach {
                it.checked = checked
            }
            element.data.forEach {
                it.checked = checked
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as PhotoViewHolder
        // The "less" icon serves as the expanded default; the collapsed branch below replaces it.
        holder.icon.setImageResource(R.drawable.icon_expand_less)

        holder.name.text = groups[position].name
        holder.countText.text = activity.getString(R.string.screen_shot_size, groups[position].data.size)
        holder.sizeText.text = AppUtils.formatSizeWithPattern(groups[position].size, "#0.#")
        val subGroups = groups[position].albumAndItemBeans
        // Flattens the items of all sub groups, so the thumbnail comes from the first item of the
        // first non-empty sub group.
        val items = CopyOnWriteArrayList<CleanItem>()
        subGroups.forEach {
            items.addAll(it.items)
        }
        Glide.with(activity).load(items[0].path).into(holder.thumbnail)


        when {
            groups[position].expanded -> {
                holder.childRecycler.visibility = View.VISIBLE
                holder.itemView.translationZ = AppUtils.dpToPx(activity.resources, 4f)
                holder.divider.visibility = View.GONE
                // Sorts the group's own list in place before the child list is built on it.
                if (groups[position].albumAndItemBeans.size > 1) {
                    AppUtils.sortWith(
                        groups[position].albumAndItemBeans,
                        SizeDescComparator<SubGroup>()
                    )
                }

                // A new child adapter is built on every bind of an expanded row, and this group's
                // position is passed in. Setting its listener to this routes child check changes
                // back to onCheckChanged.
                val adapter =
                    BaseAddTitleAdapter(
                        activity,
                        groups[position].albumAndItemBeans,
                        position
                    )
                val manager = LinearLayoutManager(activity)
                holder.childRecycler.adapter = adapter
                holder.childRecycler.layoutManager = manager
                adapter.listener = this
            }
            else -> {
                holder.childRecycler.visibility = View.GONE
                holder.itemView.translationZ = AppUtils.dpToPx(activity.resources, 0f)
                holder.divider.visibility = View.VISIBLE
                holder.icon.setImageResource(R.drawable.icon_expand_more)
            }
        }


        if (groups[position].checked) {
            holder.checkBox.setImageResource(R.drawable.icon_checked)
        } else {
            groups[position].checked = false
            holder.checkBox.setImageResource(R.drawable.icon_checkbox)
        }
    }


    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PhotoViewHolder(
            activity.layoutInflater.inflate(
                R.layout.item_deep_clean_photo_image,
                parent,
                false
            ), groups, callback
        )
    }

    /**
     * Compares the second argument's size against the first's, which is the reverse of the usual
     * argument order, so a larger size sorts earlier when compareValues is an ascending
     * comparison.
     */
    class SizeDescComparator<T> : Comparator<T> {
        override fun compare(o: T, o1: T) = AppUtils.compareValues(
            (o1 as SubGroup).size,
            (o as SubGroup).size
        )
    }


}
