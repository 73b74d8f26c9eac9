/*
 * Inflates the home header carousel layout into this RelativeLayout and exposes two of its child
 * views for callers to work with.
 */
package com.pm.awesome.clean.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.pets.vacation.android.R

class NewHomeHeadCarouselView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {
    var activity: Activity? = null

    /**
     * Looked up on first access, which comes after init has inflated the layout, and cached after
     * that.
     */
    val homeSizeView: HomeAutoScrollLayout by lazy { findViewById<HomeAutoScrollLayout>(R.id.home_size_view) }
    val homeCleanView: NewHomeCleanView by lazy { findViewById<NewHomeCleanView>(R.id.home_clean_view) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_home_head_carousel, this, true)
    }
}
