/*
 * A function tile that inflates a fixed layout with an icon, a title and a tip line, reading the
 * icon and title by index from the FunctionEntryView styleable. Callers can later replace the icon
 * or title, show or hide the tip, or put a junk size in it. setSize writes a green "no junk"
 * string for zero and a grey formatted size for anything else.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pm.awesome.clean.utils.AppUtils
import com.pets.vacation.android.R
import com.pets.vacation.android.R.styleable

class FunctionEntryView : RelativeLayout {
    private val ivIcon: ImageView by AppUtils.lazy { findViewById<ImageView>(R.id.ivIcon) }
    private val tvTitle: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvTip: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvTip) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The inflate comes first so the child lookups used below can find the views.
        LayoutInflater.from(context).inflate(R.layout.view_function_entry, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, styleable.FunctionEntryView)

        // index 0: icon, index 1: title
        val iconName = typedArray.getResourceId(0, R.drawable.ic_home_wechat)
        ivIcon.setImageResource(iconName)

        tvTitle.text = typedArray.getString(1)

        typedArray.recycle()
    }

    fun setTip(tip: String) {
        tvTip.text = tip
    }

    fun setIcon(redId: Int) {
        ivIcon.setImageResource(redId)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setTipEnable(enable: Boolean) {
        tvTip.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setSize(size: Long) {
        // Exactly zero shows the green no-junk message; every other value, including negative
        // ones, goes through AppUtils.formatSize in grey.
        if (size == 0L) {
            tvTip.text = context.getString(R.string.no_Junk)
            tvTip.setTextColor(Color.parseColor("#FF12D332"))
        } else {
            tvTip.text = AppUtils.formatSize(size)
            tvTip.setTextColor(Color.parseColor("#FF999999"))
        }
    }
}
