/*
 * Adapter for captured intruder photos, driven by a flat items list that mixes title rows and row
 * groups of files. The caller fills items and notifies the adapter; the view type comes from each
 * entry's class. A group row has three fixed slots, each showing a photo loaded with Glide, its
 * last-modified time as HH:mm and an app name taken from the file name, and slots with no file are
 * hidden.
 */
package com.pm.awesome.clean.app_lock

import android.app.Activity
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pets.vacation.android.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class IntruderAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any entry that is not a header item gets the row type, but only IntruderGroupItem entries
     * are filled in when bound.
     */
    val items = mutableListOf<Any>()

    class IntruderHeaderItem {
        var title: String = ""
    }

    class IntruderGroupItem {
        /**
         * Only the first three files are shown; any more are ignored.
         */
        val files: MutableList<File> = mutableListOf()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both the holder type and the entry type must match, so a mismatched pair leaves the row
        // unbound.
        if (holder is HeaderViewHolder && items[position] is IntruderHeaderItem) {
            try {
                val item = items[position] as IntruderHeaderItem
                holder.tvTitle.text = item.title
            }
            catch (e: Exception) {

            }

        } else if (holder is IntruderViewHolder && items[position] is IntruderGroupItem) {
            val item = items[position] as IntruderGroupItem
            // Hidden slots are INVISIBLE rather than GONE, so they keep their space and a row with
            // one photo keeps the same layout as a full row.
            for (i in 0..2) {
                if (i < item.files.size) {
                    holder as IntruderViewHolder
                    holder.containers[i].visibility = View.VISIBLE
                    Glide.with(activity).load(item.files[i]).into(holder.pictures[i])
                    // A new formatter is built per slot, using the default locale and time zone in
                    // 24-hour form.
                    holder.times[i].text = SimpleDateFormat("HH:mm").format(Date(item.files[i].lastModified())).toString()
                    // The part of the file name before the last "_" holds the app name, Base64
                    // encoded (URL-safe alphabet, as LockPasswordActivity writes it)
                    var appName = item.files[i].name.substringBeforeLast("_")
                    // If decoding fails, the raw part of the name is shown instead; for a name
                    // without "_", that is the whole file name, extension included.
                    try {
                        val bytes = Base64.decode(appName, Base64.URL_SAFE or Base64.NO_PADDING)
                        // The bytes are read with the platform default charset.
                        appName = String(bytes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    holder.appNames[i].text = appName

                } else {
                    (holder as IntruderViewHolder).containers[i].visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // 0 selects the header layout and 1 the photo row.
        return if (items[position] is IntruderHeaderItem) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            HeaderViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_intruder_header, parent, false))
        } else {
            IntruderViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_intruder_row, parent, false))
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up lazily on first access, not when the holder is created.
         */
        val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    }


    class IntruderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The four lists are index-aligned, so slot i always uses containers[i], pictures[i],
         * appNames[i] and times[i].
         */
        val containers: List<ViewGroup> = listOf(
            itemView.findViewById(R.id.rl_group_1),
            itemView.findViewById(R.id.rl_group_2),
            itemView.findViewById(R.id.rl_group_3)
        )

        val pictures: List<ImageView> = listOf(
            itemView.findViewById(R.id.iv_pic_1),
            itemView.findViewById(R.id.iv_pic_2),
            itemView.findViewById(R.id.iv_pic_3)
        )

        val appNames: List<TextView> = listOf(
            itemView.findViewById(R.id.tv_app_1),
            itemView.findViewById(R.id.tv_app_2),
            itemView.findViewById(R.id.tv_app_3)
        )

        val times: List<TextView> = listOf(
            itemView.findViewById(R.id.tv_time_1),
            itemView.findViewById(R.id.tv_time_2),
            itemView.findViewById(R.id.tv_time_3)
        )
    }

}
