/*
 * Inflates one file grid item and exposes its image, size text, check mark, cover and play icon
 * for a caller to fill; setCheckedState ties the check icon to the cover's visibility.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pets.vacation.android.R

class ImageItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    val ivMain by lazy { findViewById<ImageView>(R.id.iv_main) }
    val tvSize by lazy { findViewById<TextView>(R.id.tv_size) }
    val ivCheck by lazy { findViewById<ImageView>(R.id.iv_check) }
    val viewCover by lazy { findViewById<View>(R.id.view_cover) }
    val ivPlayItem by lazy { findViewById<View>(R.id.iv_play_item) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_file_bean, this, true)
    }


    fun setCheckedState(isChecked: Boolean) {
        if (isChecked) {
            ivCheck.setImageResource(R.drawable.icon_checked_w)
            viewCover.visibility = View.VISIBLE
        } else {
            ivCheck.setImageResource(R.drawable.icon_checkbox_2)
            // INVISIBLE rather than GONE keeps the cover's space in the layout when unchecked.
            viewCover.visibility = View.INVISIBLE
        }
    }

}
