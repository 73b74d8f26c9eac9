/*
 * An advanced-feature tile that inflates its own layout with an icon and a title. It reads both by
 * index from the FunctionEntryView styleable, so it accepts the same XML attributes as that tile.
 * Callers can replace the icon or title afterwards.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pm.awesome.clean.utils.AppUtils
import com.pets.vacation.android.R
import com.pets.vacation.android.R.styleable

class HighLevelFunctionEntryView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {
    private val ivIcon: ImageView by AppUtils.lazy { findViewById<ImageView>(R.id.ivIcon) }
    private val tvTitle: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvTitle) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_high_level_function_entry, this, true)

        // Reuses the FunctionEntryView attribute set, so index 0 is the icon and index 1 the title
        // here too.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.FunctionEntryView)

        // index 0: icon, index 1: title
        val iconName = typedArray.getResourceId(0, R.drawable.ic_home_wechat)
        ivIcon.setImageResource(iconName)

        tvTitle.text = typedArray.getString(1)

        typedArray.recycle()
    }

    fun setIcon(redId: Int) {
        ivIcon.setImageResource(redId)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
