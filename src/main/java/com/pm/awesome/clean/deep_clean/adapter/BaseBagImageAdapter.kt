/*
 * Lists groups of bag images under a header that shows the total image count and size. A trailing
 * empty row follows the groups. Each group row can expand into a 4-column BaseAdapter grid, and
 * this adapter is that grid's CheckListener. A tap on a thumbnail either opens the image in
 * ImageViewActivity or toggles it and recomputes the group's flag. Group-row taps are handled in
 * BagItemViewHolder, which changes the shared list directly. Every change is reported to the outer
 * listener. The header reads its totals from ImageCleanManager rather than from data, so data and
 * the manager's groups are expected to describe the same images.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ImageViewActivity
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.ImageCleanManager
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CheckListener

class BaseBagImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CheckListener {

    lateinit var context: Activity
    /**
     * View type 2 is the header at position 0 and type 1 is a group row. getItemViewType returns 0
     * for the trailing row.
     */
    val headerViewType = 2
    val itemViewType = 1
    /**
     * Groups fill adapter rows 1 to data.size, so row r shows data[r - 1].
     */
    var data = arrayListOf<CleanGroup>()
    var listener: CheckListener? = null



    class BagItemViewHolder(
        itemView: View,
        data: ArrayList<CleanGroup>,
        listener: CheckListener?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var data: ArrayList<CleanGroup>? = null
        val icon: ImageView
        val checkBox: ImageView
        val name: TextView
        val size: TextView
        val divider: View
        var subList: RecyclerView
        var listener: CheckListener? = null
        /**
         * Both branches act on group adapterPosition - 1, because row 0 is the header. The
         * checkbox sets the group and all its images to the opposite of the group's flag. Any
         * other tap on the row flips expanded. In either case the outer listener receives the
         * group index.
         */
        override fun onClick(view: View?) {
            view?.let {
                when (it.id) {
                    R.id.clean_check -> {
                        if (data?.get(adapterPosition - 1)?.checked == true) {
                            data?.get(adapterPosition - 1)?.checked = false
                            data?.get(adapterPosition - 1)?.data?.forEach { i ->
                                i.checked = false
                            }
                        } else {
                            data?.get(adapterPosition - 1)?.checked = true
                            data?.get(adapterPosition - 1)?.data?.forEach { i ->
                                i.checked = true
                            }
                        }
                    }
                    else -> {
                        data!![adapterPosition - 1].expanded = !data!![adapterPosition - 1].expanded
                    }
                }
                listener!!.onCheckChanged(adapterPosition - 1, 0, 0)

            }
        }

        init {
            this.listener = listener

            icon = itemView.findViewById(R.id.clean_item_icon)
            name = itemView.findViewById(R.id.clean_item_name)
            checkBox = itemView.findViewById(R.id.clean_check)
            divider = itemView.findViewById(R.id.deep_clean_bag_line)
            size = itemView.findViewById(R.id.clean_item_size)
            subList = itemView.findViewById(R.id.deep_clean_base_recycleView)

            with(itemView.findViewById<RelativeLayout>(R.id.container)) {
                checkBox.setOnClickListener(this@BagItemViewHolder)
                itemView.setOnClickListener(this@BagItemViewHolder)
            }
            this.data = data
        }


    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class BagHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on the first read of value and then cached by lazy.
         */
        val countView = lazy<TextView?> {
            itemView.findViewById(R.id.deep_clean_bag_image_count)
        }
        val sizeView = lazy<TextView?> {
            itemView.findViewById(R.id.deep_clean_total_size)
        }
    }

    /**
     * Changes only the model, every group flag and every image flag, and sends no notify call, so
     * rows change only when they are next bound.
     */
    fun setAllChecked(isChecked: Boolean) {
        data.forEach {
            it.checked = isChecked
            it.data.forEach { i ->
                i.checked = isChecked
            }
        }
    }

    /**
     * Called from a nested `BaseAdapter`: `position` is the image within the group, and
     * `parentPosition` is the group index passed at bind. `action` −1 opens the image, anything
     * else toggles it.
     */
    override fun onCheckChanged(position: Int, parentPosition: Int, action: Int) {
        // -1 means the image itself was tapped and should be opened
        if (action == -1) {
            ImageViewActivity.start(
                context,
                context.getString(R.string.bag_photo),
                data[parentPosition].data[position].path
            )
        } else {
            // The image flips, then the group flag is recomputed. A fully checked group drops to
            // unchecked; otherwise it becomes checked only when no image is left unchecked. E.g.
            // with 3 images and 2 checked, tapping the third leaves none unchecked, so the group
            // becomes checked.
            data[parentPosition].data[position].checked =
                !data[parentPosition].data[position].checked
            if (data[parentPosition].checked) {
                data[parentPosition].checked = false
            } else
                data[parentPosition].checked = !data[parentPosition].data.any { !it.checked }
            // The outer listener receives only zeros, so it learns that the selection changed but
            // not where.
            listener!!.onCheckChanged(0, 0, 0)
            notifyDataSetChanged()
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) return
        if (holder is BagHeaderViewHolder) {
            // Header totals come from the ImageCleanManager singleton: the image count summed over
            // bagImageGroups, and bagImageSize formatted with at most one decimal.
            holder.countView.value!!.text =
                ImageCleanManager.getInstance()!!.bagImageGroups.sumBy { it.data.size }.toString()
            holder.sizeView.value!!.text = context.getString(
                R.string.deep_clean_bag_size,
                AppUtils.formatNumber(ImageCleanManager.getInstance()!!.bagImageSize.toLong(), "#0.#")
            )
        } else {
            val itemHolder = holder as BagItemViewHolder
            // Starts with the expanded icon; the collapsed branch below replaces it.
            itemHolder.icon.setImageResource(R.drawable.icon_expand_less)
            itemHolder.name.text = data[position - 1].name
            itemHolder.size.text = AppUtils.formatNumber(data[position - 1].size, "#0.#")
            val childData = data[position - 1].data
            // Only an expanded group with at least one image gets a grid. An expanded group with
            // no images is drawn like a collapsed one.
            if (data[position - 1].expanded && data[position - 1].data.size > 0) {
                itemHolder.subList.visibility = View.VISIBLE
                itemHolder.divider.visibility = View.GONE
                // A fresh BaseAdapter is built on every bind and given the group index, so its
                // callbacks reach onCheckChanged here with parentPosition pointing into data.
                val mAdapter = BaseAdapter(context, childData, position - 1)
                val mLayoutManager = GridLayoutManager(context, 4)
                itemHolder.subList.adapter = mAdapter
                itemHolder.subList.layoutManager = mLayoutManager
                mAdapter.listener = this
            } else {
                itemHolder.subList.visibility = View.GONE
                itemHolder.divider.visibility = View.VISIBLE
                itemHolder.icon.setImageResource(R.drawable.icon_expand_more)
            }
            itemHolder.checkBox.setImageResource(if (data[position - 1].checked) R.drawable.icon_checked else R.drawable.icon_checkbox)
        }
    }


    // one header row and one trailing empty row around the groups
    override fun getItemCount(): Int {
        // With 3 groups the count is 5: the header at 0, groups at 1 to 3, and the empty row at 4.
        return data.size + 1 + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            headerViewType
        else if (position < data.size + 1) itemViewType else 0
    }

    /**
     * Group holders share data and copy listener as it is now, so the listener must be set before
     * rows are created. Any type other than 1 or 2 gets the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == itemViewType) {
            BagItemViewHolder(
                context.layoutInflater.inflate(
                    R.layout.item_deep_clean_bag_image,
                    parent, false
                ), data, listener
            )
        } else if (viewType == headerViewType) {
            BagHeaderViewHolder(
                context.layoutInflater.inflate(
                    R.layout.item_deep_clean_bag_image_head,
                    parent, false
                )
            )
        } else {
            EmptyViewHolder(context.layoutInflater.inflate(R.layout.item_none_view, parent, false))
        }

}
