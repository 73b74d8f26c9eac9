/*
 * A risk-check row that inflates an icon, a title, a description, a status label and a bottom line
 * into itself. It fills them once from the RiskItemView XML attributes, and callers toggle the
 * status label with setState.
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

class RiskItemView(
    context: Context,
    attrs: AttributeSet?
): RelativeLayout(context, attrs, 0, 0) {

    val ivIcon by lazy { findViewById<ImageView>(R.id.iv_icon) }
    val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    val tvDesc by lazy { findViewById<TextView>(R.id.tv_desc) }
    val tvIsOn by lazy { findViewById<TextView>(R.id.tv_is_on) }
    val bottomLine by lazy { findViewById<View>(R.id.bottom_line) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_risk_item, this, true)
        // Attribute indexes: 0 = description, 1 = icon, 2 = show line, 3 = title
        val ta = context.obtainStyledAttributes(attrs, styleable.RiskItemView)
        // Falls back to ic_risk_1 when no icon attribute is set.
        ivIcon.setImageResource(ta.getResourceId(1, R.drawable.ic_risk_1))
        tvTitle.text = ta.getString(3)
        tvDesc.text = ta.getString(0)
        // INVISIBLE rather than GONE, so a hidden line still keeps the space it takes in the
        // layout.
        bottomLine.visibility = if (ta.getBoolean(2, true)) View.VISIBLE else View.INVISIBLE
        ta.recycle()
    }

    /**
     * Shows or hides the status label. INVISIBLE keeps the label's space, so the surrounding
     * layout does not reflow when the state changes.
     */
    fun setState(on: Boolean) {
        tvIsOn.visibility = if (on) View.VISIBLE else View.INVISIBLE
    }
}
