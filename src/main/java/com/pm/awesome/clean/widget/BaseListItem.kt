/*
 * Builds a list row by inflating its layout into itself, binding the child views and filling them
 * once from the XML attributes; later text, sizes or images are set by callers through the public
 * view fields.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pets.vacation.android.R

/**
 * One result row: icon, title and description (attributes `itemIcon`, `itemTitle`, `itemDesc`), a
 * size ([tvSize]) and a check box ([ivCheck]; with `itemShowCheck="false"` it shows an arrow instead).
 */
class BaseListItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val ivIcon: ImageView
    val tvTitle: TextView
    val tvDesc: TextView
    val tvSize: TextView
    val ivCheck: ImageView

    init {
        gravity = Gravity.CENTER_VERTICAL
        // With attachToRoot true the inflated children become children of this row, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_base_list_item, this, true)
        ivIcon = findViewById(R.id.iv_item_icon)
        tvTitle = findViewById(R.id.tv_item_title)
        tvDesc = findViewById(R.id.tv_item_desc)
        tvSize = findViewById(R.id.tv_item_size)
        ivCheck = findViewById(R.id.iv_item_check)
        val a = context.obtainStyledAttributes(attrs, R.styleable.BaseListItem)
        tvTitle.text = a.getString(R.styleable.BaseListItem_itemTitle)
        val desc = a.getString(R.styleable.BaseListItem_itemDesc)
        tvDesc.text = desc
        // A missing or empty description hides its view entirely instead of leaving a blank line.
        tvDesc.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        val icon = a.getResourceId(R.styleable.BaseListItem_itemIcon, 0)
        if (icon != 0) ivIcon.setImageResource(icon)
        // The attribute defaults to true, keeping the layout's check image; only an explicit false
        // swaps in the arrow.
        if (!a.getBoolean(R.styleable.BaseListItem_itemShowCheck, true)) {
            ivCheck.setImageResource(R.drawable.icon_item_arrow)
        }
        // The typed array must be recycled once read; no attribute is read after this.
        a.recycle()
    }
}
