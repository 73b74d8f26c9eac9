/*
 * A result card for one deep-clean category. The code read from its styled attributes in init
 * picks the title, tip and button text, and it is passed to each preview slot so the slot knows
 * how to render an item. showSize hides the whole card when there is nothing to report, and
 * setPartialDataShow fills up to four slots with the most recent items. onCleanClick is a static
 * helper that runs an optional click callback.
 */
package com.pm.awesome.clean.deep_clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pets.vacation.android.R
import com.pets.vacation.android.R.styleable
import com.pm.awesome.clean.utils.formatSize
import com.pm.awesome.clean.task.manager.CleanItem
import java.util.concurrent.CopyOnWriteArrayList

class DeepCleanResultShowItem(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs, 0, 0) {

    val btnReadAndClean: TextView by lazy { findViewById(R.id.btn_read_and_clean) }
    val cleanItemSize: TextView by lazy { findViewById(R.id.clean_item_size) }
    val deepTip: TextView by lazy { findViewById(R.id.deep_tip) }
    val deepTitle: TextView by lazy { findViewById(R.id.deep_title) }
    /**
     * Four fixed slots; the i-th chosen item is bound to the i-th slot.
     */
    private val showPhotoViews: Array<SingShowPhotoView> by lazy {
        arrayOf(
            findViewById(R.id.view_one),
            findViewById(R.id.view_two),
            findViewById(R.id.view_three),
            findViewById(R.id.view_four)
        )
    }

    /**
     * Category code, read from attribute index 0 and set to 50 when the attribute is absent; a
     * code outside 50 to 55 matches no branch and leaves the texts from the layout.
     */
    var type: Int = 0
    var btnText: String = ""

    companion object {
        // Runs the optional click callback; the clicked view is not used.
        @JvmStatic
        fun onCleanClick(click: (() -> Unit)?, view: View?) {
            click?.invoke()
        }
    }

    fun showSize(cleanItemSizeLong: Long) {
        // A zero or negative size hides the whole card, not just the size label.
        if (cleanItemSizeLong <= 0) {
            visibility = GONE
        } else {
            cleanItemSize.text = cleanItemSizeLong.formatSize()
            visibility = VISIBLE
        }
    }

    fun setPartialDataShow(files: CopyOnWriteArrayList<CleanItem>?) {
        // A null list skips everything and leaves the slots as they were.
        files?.run {
            // Every slot is hidden first, so slots filled by a longer earlier list don't stay
            // visible; INVISIBLE keeps their space in the layout.
            showPhotoViews.forEach { it.visibility = View.INVISIBLE }
            // Sorting a copy leaves the order of the passed list unchanged.
            val cleanItems = ArrayList(this)
            cleanItems.sortByDescending {
                it.time
            }
            val dataAdd: MutableList<CleanItem> = ArrayList()
            // For example, six items fill all four slots with the four newest, while two items
            // fill slots 0 and 1 and leave slots 2 and 3 hidden.
            val takeA = 4
            for (x in cleanItems.indices) {
                dataAdd.add(cleanItems[x])
                if (dataAdd.size >= takeA) break
            }
            if (dataAdd.isNotEmpty()) {
                for (it in dataAdd.indices) {
                    showPhotoViews[it].visibility = View.VISIBLE
                    showPhotoViews[it].bindFile(dataAdd[it], type)
                }
            }
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_deep_clean_result_show_item, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, styleable.result_item)
        // The same code is later handed to each slot's bindFile, so it also decides how previews
        // render.
        type = typedArray.getInt(0, 50)
        btnText = context.getString(R.string.see_and_clean_btn)
        when (type) {
            50 -> {
                deepTip.text = context.resources.getString(R.string.bag_photo_tip)
                deepTitle.text = context.resources.getString(R.string.bag_photo)
                btnReadAndClean.text = btnText
            }
            51 -> {
                deepTip.text = context.resources.getString(R.string.screen_capture_tip)
                deepTitle.text = context.resources.getString(R.string.screen_capture)
                btnReadAndClean.text = btnText
            }
            52 -> {
                deepTip.text = context.resources.getString(R.string.video_file_tip)
                deepTitle.text = context.resources.getString(R.string.video_file)
                btnReadAndClean.text = btnText
            }
            53 -> {
                deepTip.text = context.resources.getString(R.string.photo_file_tip)
                deepTitle.text = context.resources.getString(R.string.photo_file)
                btnReadAndClean.text = btnText
            }
            54 -> {
                deepTip.text = context.resources.getString(R.string.music_file_tip)
                deepTitle.text = context.resources.getString(R.string.music_file)
                btnReadAndClean.text = btnText
            }
            55 -> {
                deepTip.text = context.resources.getString(R.string.apk_tip)
                deepTitle.text = context.resources.getString(R.string.apk)
                btnReadAndClean.text = btnText
            }
        }
        // The typed array is released once the code has been read.
        typedArray.recycle()
    }
}
