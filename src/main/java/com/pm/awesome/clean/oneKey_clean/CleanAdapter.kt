/*
 * Shows scan results as a RecyclerView list of group headers, the child rows under each group, and
 * one extra footer row after the last item. setBeans fills the list and resolves each item's file
 * icon. getItemViewType then picks a holder from each item's isGroup and isExpanded flags. Header
 * clicks toggle expansion or check every child, and child clicks recount the group's check state;
 * both write into the shared JunkItem objects, post a CheckStateChangedEvent, and redraw the whole
 * list. A groupId must be in 0..5 to index expandStates.
 */
package com.pm.awesome.clean.oneKey_clean

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pets.vacation.android.R

import com.pm.awesome.clean.utils.AppUtils as CommonUtils
import com.pm.awesome.clean.task.manager.CheckStateChangedEvent
import com.pm.awesome.clean.task.manager.CleanConfig
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.JunkItem

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

/**
 * 文件清理adapter
 */
class CleanAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Indexed by a group header's checkState: 0 (all children checked) shows the checked icon,
     * while 1 (some checked) and 2 (none checked) both show the empty checkbox.
     */
    companion object {
        internal val ICONS = intArrayOf(
            R.drawable.icon_checked, R.drawable.icon_checkbox, //0,1,2
            R.drawable.icon_checkbox
        )
    }

    /**
     * Holds one expand flag per groupId, so group ids must be 0..5; setBeans does not reset these
     * flags.
     */
    private val expandStates = booleanArrayOf(
        false, false,
        false, false, false, false
    )
    /**
     * Rotates a full turn about the view's centre; init sets 800 ms per turn, repeating forever.
     */
    private val rotateAnimation =
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    /**
     * Read only for group sizes when a child checkbox decides whether its group is fully checked.
     */
    private val cleanManager: CleanManager = CleanManager.getInstance()

    private val beans = ArrayList<JunkItem>()
    /**
     * Returns the adapter's own list instance, not a copy, so changes made through it reach
     * getItemViewType and onBindViewHolder.
     */
    val dataList: ArrayList<JunkItem> get() = beans

    init {
        // The constructor requires an Activity context; any other Context throws
        // ClassCastException here.
        val mActivity = context as Activity
        rotateAnimation.duration = 800
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.fillAfter = true
        rotateAnimation.repeatMode = Animation.RESTART
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach it, although the JunkItem objects themselves are shared.
     */
    fun setBeans(beans: List<JunkItem>) {
        this.beans.clear()
        this.beans.addAll(beans)
        val size = this.beans.size
        if (size > 0) {
            var index = 0
            var group = 0
            do {
                val next = index + 1
                val bean: JunkItem = this.beans[index]
                // iconSource is what the child binding later loads with Glide.
                bean.iconSource = CommonUtils.getFileIcon(context, bean.filePath)
                if (bean.isGroup) group++
                if (group == 2) group++
                index = next
            } while (next < size)
        }
        notifyDataSetChanged()
    }

    /**
     * With 3 items, positions 0 to 2 map to items and position 3 returns 4, the footer; collapsed
     * children return 3 and get an empty NoItemHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == beans.size) return 4
        val junkItem = beans[position]
        if (junkItem.isGroup) return 0
        return if (junkItem.isExpanded) 1 else 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returning here also keeps beans[position] from being read at the footer position, which
        // equals beans.size.
        if (holder is BottomHolder) {
            return
        }

        val junkItem = beans[position]
        if (junkItem.isGroup) {
            holder as ItemHolder
            holder.name.text = junkItem.name

            // 缓存图标分隔线规定不显示
            if (junkItem.name == context.resources.getString(R.string.one_clean_memory_cache)) {
                holder.divider.visibility = View.GONE
            }
            // expand group
            if (expandStates[junkItem.groupId]) {
                junkItem.iconRes = R.drawable.icon_expand_less
                holder.itemView.translationZ = CommonUtils.dp2px(context.resources, 4f)
                holder.divider.visibility = View.GONE
            } else {
                //unexpand group
                holder.itemView.translationZ = CommonUtils.dp2px(context.resources, 0f)
                junkItem.iconRes = R.drawable.icon_expand_more
                holder.divider.visibility = View.VISIBLE
            }

            // no junk items
            if (junkItem.size <= 0) {
                junkItem.isChildChecked = false
                holder.sizeText.text = context.getString(R.string.no_Junk)

                holder.icon.setImageDrawable(null)
                holder.sizeText.setTextColor(context.resources.getColor(R.color.no_Junk))
                holder.scanIcon.setImageResource(R.drawable.icon_clean)

                holder.divider.visibility = View.VISIBLE

                holder.scanIcon.isClickable = false
                holder.container.isClickable = false

                return
            }

            holder.icon.setImageDrawable(context.resources.getDrawable(junkItem.iconRes))
            holder.container.isClickable = true
            holder.scanIcon.isClickable = true

            holder.sizeText.text = junkItem.sizeText
            holder.sizeText.setTextColor(context.resources.getColor(R.color.grey))

            // Sets the header's isChildChecked to true only when the whole group is checked.
            holder.scanIcon.setImageResource(ICONS[junkItem.checkState])
            junkItem.isChildChecked = junkItem.checkState == 0

            // Sets every child of the group to the opposite of the current expand flag, then flips
            // the flag; the full refresh makes getItemViewType move those rows between types 1 and
            // 3.
            holder.container.setOnClickListener {
                val groupId = junkItem.groupId
                val expandState = !expandStates[groupId]
                for (item in beans) {
                    if (item.groupId != groupId || item.isGroup) {
                        continue
                    }
                    item.isExpanded = expandState
                }
                expandStates[junkItem.groupId] = !expandStates[junkItem.groupId]
                notifyDataSetChanged()
            }

            // A group that is not fully checked (state 1 or 2) checks all its children and becomes
            // 0; a fully checked group unchecks them and becomes 2.
            holder.scanIcon.setOnClickListener {
                val groupId = junkItem.groupId
                val checkChildren = junkItem.checkState != 0
                for (junkItem in beans) {
                    if (junkItem.groupId != groupId || junkItem.isGroup) {
                        continue
                    }
                    junkItem.isChildChecked = checkChildren
                }
                val groupId2 = junkItem.groupId
                val newGroupState = if (junkItem.checkState == 0) 2 else 0
                for (junkItem in beans) {
                    if (junkItem.groupId != groupId2 || !junkItem.isGroup) {
                        continue
                    }
                    junkItem.checkState = newGroupState
                }
                // Posted after the states change so subscribers see the new flags.
                EventBus.getDefault().post(CheckStateChangedEvent())
                notifyDataSetChanged()
            }
        } else {
            // Collapsed children are bound as NoItemHolder, which has no views, so this return
            // comes before a cast that would fail.
            if (!junkItem.isExpanded) return
            holder as ExpandHolder
            if (junkItem.isUseGlide) {
                if (junkItem.iconSource != null) {
                    Glide.with(context).asDrawable()
                        .load(junkItem.iconSource)
                        .into(holder.icon)
                } else {
                    // Clearing cancels any Glide load still pending on this recycled ImageView, so
                    // it cannot later replace the resource icon.
                    Glide.with(context).clear(holder.icon)
                    holder.icon.setImageDrawable(context.resources.getDrawable(junkItem.iconRes))
                }
            } else {
                holder.icon.setImageDrawable(context.resources.getDrawable(junkItem.iconRes))
            }
            val name = junkItem.name
            // TextUtils.isEmpty treats both null and "" as empty.
            val displayName = if (TextUtils.isEmpty(name)) "Unknown" else name
            holder.name.text = displayName
            holder.sizeText.text = junkItem.sizeText
            holder.checkBox.setImageResource(
                if (junkItem.isChildChecked) R.drawable.icon_checked
                else R.drawable.icon_checkbox
            )
            // Toggles this child, then sets the group to 2 if none are checked, 0 if the checked
            // count equals the group size, and 1 otherwise; for example, in a group of 4 with 3
            // checked, ticking the last gives 4 == 4, so the state becomes 0.
            holder.checkBox.setOnClickListener {
                junkItem.isChildChecked = !junkItem.isChildChecked
                val groupId = junkItem.groupId
                var checkedCount = 0
                for (junkItem in beans) {
                    // Counts children of the same group (headers excluded) whose isChildChecked is
                    // true.
                    if (!(!junkItem.isChildChecked || junkItem.groupId != groupId || junkItem.isGroup)) checkedCount++
                }
                if (checkedCount == 0) {
                    val groupId2 = junkItem.groupId
                    for (junkItem in beans) {
                        if (junkItem.groupId != groupId2 || !junkItem.isGroup) continue
                        junkItem.checkState = 2
                    }
                } else {
                    var checkedInGroup = 0
                    val groupId2 = junkItem.groupId
                    for (junkItem in beans) {
                        if (!(!junkItem.isChildChecked || junkItem.groupId != groupId2 || junkItem.isGroup)) checkedInGroup++
                    }
                    val targetGroupId = junkItem.groupId
                    // group 5 is counted from the config, all others from the scan result
                    val groupSize = if (targetGroupId != 5) {
                        cleanManager.scanResult.groupedItems[targetGroupId].size
                    } else {
                        CleanConfig.getInstance().groupedItems[targetGroupId].size
                    }
                    if (checkedInGroup == groupSize) {
                        val groupId2 = junkItem.groupId
                        for (junkItem in beans) {
                            if (junkItem.groupId != groupId2 || !junkItem.isGroup) continue
                            junkItem.checkState = 0
                        }
                    } else {
                        val groupId2 = junkItem.groupId
                        for (junkItem in beans) {
                            if (junkItem.groupId != groupId2 || !junkItem.isGroup) continue
                            junkItem.checkState = 1
                        }
                    }
                }
                EventBus.getDefault().post(CheckStateChangedEvent())
                notifyDataSetChanged()
            }

        }

    }

    /**
     * The extra row is the footer shown after the last item.
     */
    override fun getItemCount() = beans.size + 1

    /**
     * View type 1 falls through to else and gets an ExpandHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> ItemHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_clean_item, parent, false)
            )

            3 -> NoItemHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_clean_no_item, parent, false)
            )

            4 -> BottomHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_clean_file_bottom, parent, false)
            )

            else -> ExpandHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_clean_expand_item, parent, false)
            )
        }

    /**
     * Group header row: arrow icon, name, size text, divider, a clickable container for expanding,
     * and a check icon.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.clean_item_icon)
        val name = view.findViewById<TextView>(R.id.clean_item_name)
        val container = view.findViewById<RelativeLayout>(R.id.container)
        val divider: View = view.findViewById(R.id.one_key_clean_line)
        val scanIcon = view.findViewById<ImageView>(R.id.clean_scan)
        val sizeText = view.findViewById<TextView>(R.id.clean_item_size)

    }

    /**
     * Placeholder for collapsed child rows; nothing is bound to it.
     */
    class NoItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Footer row with no bound views; as an inner class it keeps a reference to the adapter.
     */
    inner class BottomHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Expanded child row with file icon, name, size and its own checkbox.
     */
    class ExpandHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.clean_item_icon)
        val name: TextView = view.findViewById(R.id.clean_item_name)
        val checkBox: ImageView = view.findViewById(R.id.clean_check)
        val sizeText: TextView = view.findViewById(R.id.clean_item_size)

    }

}
