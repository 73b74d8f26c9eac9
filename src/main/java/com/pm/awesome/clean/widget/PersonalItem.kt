/*
 * A settings-style row that inflates an icon, a title and a divider into itself, then fills them
 * once at construction from the Personal attributes given in XML.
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
import com.pets.vacation.android.R.styleable

class PersonalItem(
    context: Context,
    attrs: AttributeSet?
): RelativeLayout(context, attrs, 0, 0) {

    val ivIcon by lazy { findViewById<ImageView>(R.id.iv_icon) }
    val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    val shadowLine by lazy { findViewById<View>(R.id.shadow_line) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_personal_item, this, true)

        // Attribute indexes: 0 = icon, 1 = title, 2 = show line
        val ta = context.obtainStyledAttributes(attrs, styleable.Personal)
        // With no icon attribute, the row shows ic_video.
        val iconRes = ta.getResourceId(0, R.drawable.ic_video)
        ivIcon.setImageResource(iconRes)
        // A missing title attribute gives null, which leaves the text empty.
        tvTitle.text = ta.getString(1)
        // The divider stays visible unless the attribute is false, and GONE also frees its space.
        val showLine = ta.getBoolean(2, true)
        if (!showLine) {
            shadowLine.visibility = View.GONE
        }
        // Recycling after the last read returns the TypedArray to the shared pool, so it must not
        // be read afterwards.
        ta.recycle()

    }
}
