/*
 * Shows video groups as rows, each with a thumbnail taken from the first video's path, the group
 * name, the video count and the formatted total size. A tap anywhere on a row goes to the
 * CheckListener in callback, with the row's adapter position and zeros for the indexes. The rows
 * have no checked state and no expansion of their own.
 */
package com.pm.awesome.clean.deep_clean.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.task.manager.CleanGroup
import com.pm.awesome.clean.task.manager.CheckListener
import java.util.ArrayList

class VideoAdapter(context: Activity, data: ArrayList<CleanGroup>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activity: Activity = context
    var groups: ArrayList<CleanGroup> = data

    /**
     * Captured by each holder at creation, so it must be set before rows are created and stay
     * non-null, because onClick dereferences it with !!.
     */
    var callback: CheckListener? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VideoViewHolder
        // Each group needs at least one video, since the thumbnail comes from data[0].
        Glide.with(activity).load(groups[position].data[0].path).into(holder.icon)
        holder.name.text = groups[position].name
        holder.count.text = activity.getString(R.string.video_count_show, groups[position].data.size)
        // Uses the group's stored size rather than a sum over its data.
        holder.size.text = AppUtils.formatSizeWithPattern(groups[position].size, "#0.#")
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoViewHolder(
            activity.layoutInflater.inflate(
                R.layout.item_deep_clean_video,
                parent,
                false
            ), callback
        )
    }


    class VideoViewHolder(itemView: View, var callback: CheckListener?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val icon = itemView.findViewById<View>(R.id.clean_item_icon) as ImageView
        val name = itemView.findViewById<View>(R.id.clean_item_name) as TextView

        init {
            // The check view is only checked to be an ImageView, it is not kept
            val checkView = itemView.findViewById<View>(R.id.clean_check) as ImageView
        }

        val size = itemView.findViewById<View>(R.id.clean_item_size) as TextView
        val count = itemView.findViewById<View>(R.id.clean_item_count) as TextView

        var groups: ArrayList<CleanGroup>? = null

        init {
            // The container is only checked to be a RelativeLayout, it is not kept
            val layout = itemView.findViewById<View>(R.id.container) as RelativeLayout
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is passed on unchanged, so it can be -1 (RecyclerView.NO_POSITION) for
            // a row that is being removed.
            callback!!.onCheckChanged(adapterPosition, 0, 0)
        }

    }
}
