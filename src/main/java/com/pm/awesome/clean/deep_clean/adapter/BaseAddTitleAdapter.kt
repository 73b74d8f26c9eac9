/*
 * Shows a list of titled subgroups. Each row has a select-all icon and a 4-column grid of the
 * subgroup's items, drawn by a nested BaseAdapter. This adapter is the CheckListener for every
 * nested grid. It flips the tapped item, recomputes that subgroup's checkAll flag, reports upward
 * with its own parentPosition and redraws. The select-all icon changes the shared SubGroup list
 * directly and calls the outer listener, because the holder holds the same list reference and the
 * listener this adapter held when the holder was created.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.task.manager.SubGroup
import com.pm.awesome.clean.task.manager.CheckListener
import java.util.concurrent.CopyOnWriteArrayList

class BaseAddTitleAdapter(
    context: Activity,
    data: CopyOnWriteArrayList<SubGroup>,
    parentPosition: Int,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), CheckListener {

    var context: Activity
    var data: CopyOnWriteArrayList<SubGroup>
    /**
     * Index this adapter reports upward. It goes to its listener on every item change and is
     * copied into each title holder.
     */
    var parentPosition: Int
    var listener: CheckListener? = null

    init {
        this.context = context
        this.data = CopyOnWriteArrayList()
        this.data = data
        this.parentPosition = parentPosition
    }


    /**
     * Called from a nested BaseAdapter: position is the item within the subgroup and
     * parentPosition is the subgroup index given at bind. The item flips. If the group was fully
     * checked it becomes unchecked; otherwise it becomes checked only when no item is left
     * unchecked. E.g. with 4 items, 3 checked, tapping the fourth means any finds nothing
     * unchecked, so checkAll turns true.
     */
    override fun onCheckChanged(position: Int, parentPosition: Int, action: Int) {
        data[parentPosition].data[position].checked = !data[parentPosition].data[position].checked
        if (data[parentPosition].checkAll) {
            data[parentPosition].checkAll = false
        } else
            data[parentPosition].checkAll = !data[parentPosition].data.any { !it.checked }
        // Only the group index matters to the outer listener, which must be set.
        listener!!.onCheckChanged(0, this.parentPosition, 0)
        // Redraws every row, which rebinds each grid with a fresh BaseAdapter that shows the new
        // flags.
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val titleHolder = holder as SubTitleViewHolder

        if (data[position].checkAll) {
            Glide.with(context).load(R.drawable.icon_checked).into(titleHolder.checkAll)
        } else {
            Glide.with(context).load(R.drawable.icon_checkbox).into(titleHolder.checkAll)
        }

        titleHolder.title.text = data[position].title

        // A new grid adapter is built on every bind and given this row's index, so its taps come
        // back here naming the right subgroup.
        val mAdapter = BaseAdapter(context, data[position].data, position)
        val mLayoutManager = GridLayoutManager(context, 4)

        titleHolder.subItemList.adapter = mAdapter
        titleHolder.subItemList.layoutManager = mLayoutManager
        mAdapter.listener = this
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each holder shares this adapter's list and copies listener and parentPosition as they are at
     * creation time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SubTitleViewHolder(
            context.layoutInflater.inflate(
                R.layout.item_folder_view,
                parent, false
            ), data, listener, parentPosition
        )

    class SubTitleViewHolder(
        itemView: View,
        data: CopyOnWriteArrayList<SubGroup>,
        listener: CheckListener?,
        p: Int
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val title: TextView
        val checkAll: ImageView
        val subItemList: RecyclerView
        var items: CopyOnWriteArrayList<SubGroup> = CopyOnWriteArrayList()
        var listener: CheckListener? = null
        var parentPosition = 0
        // Select-all tap: every item takes the opposite of the current checkAll, then the flag
        // itself flips. The outer listener is called directly and this adapter is not notified
        // from here.
        override fun onClick(view: View?) {
            val checked = !items[adapterPosition].checkAll
            items[adapterPosition].data?.forEach {
                it.checked = checked
            }
            items[adapterPosition].checkAll = !items[adapterPosition].checkAll
            listener!!.onCheckChanged(adapterPosition, parentPosition, 0)
        }

        init {
            items = data
            this.listener = listener
            parentPosition = p
            title = itemView.findViewById(R.id.tv_sub_title)
            checkAll = itemView.findViewById(R.id.iv_check_all)
            subItemList = itemView.findViewById(R.id.rv_sub_item)
            checkAll.setOnClickListener(this)
        }
    }
}
