/*
 * Builds a two-tab bottom bar whose tab views, icons, texts and drawables sit in parallel arrays
 * indexed 0 and 1. A tab click notifies the listener, moves an attached ViewPager and calls
 * dismissTip on that tab's view. The highlight itself changes through the page-change listener
 * added in setupWithViewPager, which calls setTabSelect. Each tab view has a backup twin:
 * setNeedBackup shows the twin for one index, and resetTabVisibility restores all main views.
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

import androidx.viewpager.widget.ViewPager

import com.pets.vacation.android.R

import com.pm.awesome.clean.utils.dismissTip

class MainTabLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val mTabArray by lazy { arrayOf<View>(findViewById(R.id.tab_home), findViewById(R.id.tab_tool)) }
    private val mTabViewArray by lazy {
        arrayOf(findViewById(R.id.view_home_tab), findViewById<View>(R.id.view_tool_tab))
    }
    private val mTabViewBackUpArray by lazy {
        arrayOf(findViewById<View>(R.id.view_home_tab_backup), findViewById<View>(R.id.view_tool_tab_backup))
    }
    private val mTabIconArray by lazy {
        arrayOf<ImageView>(
            findViewById(R.id.tab_home_iv),
            findViewById(R.id.tab_tool_iv)
        )
    }
    val mTabIconTipArray by lazy {
        arrayOf<ImageView>(findViewById(R.id.iv_home_tip), findViewById(R.id.iv_tool_icon_tab_tip))
    }
    private val mTabTextArray by lazy { arrayOf<TextView>(findViewById(R.id.tab_home_tv), findViewById(R.id.tab_tool_tv)) }

    private val tabIconNormal = arrayOf(
        R.drawable.icon_tabbar_home_n,
        R.drawable.icon_tabbar_gongneng_n
    )
    private val tabIconSelected = arrayOf(
        R.drawable.icon_tabbar_home_s,
        R.drawable.icon_tabbar_gongneng_s
    )

    private var viewPager: ViewPager? = null

    private var onItemClickListener: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_layout, this, true)
        mTabArray.forEachIndexed { index, item ->
            item.setOnClickListener {
                onItemClickListener?.invoke(index)
                // Parsed as (childCount ?: 0) > index: with no pager or too few child views the
                // page does not change, so only the listener and dismissTip run.
                if (viewPager?.childCount ?: 0 > index) viewPager?.currentItem = index
                mTabViewArray[index].dismissTip()
            }
        }
        // Highlights the first tab at construction, before any pager or listener is attached.
        setTabSelect(0)
    }

    fun resetTabVisibility() {
        mTabArray.forEachIndexed { index, _ ->
            mTabViewArray[index].visibility = View.VISIBLE
            mTabViewBackUpArray[index].visibility = View.GONE
        }
    }

    /**
     * An out-of-range index leaves every tab unchanged; otherwise exactly one backup shows and the
     * other tab shows its main view.
     */
    fun setNeedBackup(index: Int) {
        if (index in 0 until mTabArray.size) {
            mTabArray.forEachIndexed { i, _ ->
                if (i == index) {
                    mTabViewArray[i].visibility = View.GONE
                    mTabViewBackUpArray[i].visibility = View.VISIBLE
                } else {
                    mTabViewArray[i].visibility = View.VISIBLE
                    mTabViewBackUpArray[i].visibility = View.GONE
                }
            }
        }
    }


    fun setTabSelect(index: Int) {
        if (index in 0 until mTabArray.size) {
            mTabArray.forEachIndexed { i, item ->
                if (index == i) {
                    mTabIconArray[i].setImageResource(tabIconSelected[i])
                    // Same blue for both states; the selected text is fully opaque (FF) and the
                    // others have alpha 80, about half.
                    mTabTextArray[i].setTextColor(Color.parseColor("#FF0F86FF"))
                } else {
                    mTabIconArray[i].setImageResource(tabIconNormal[i])
                    mTabTextArray[i].setTextColor(Color.parseColor("#800F86FF"))
                }
            }
        }
    }

    /**
     * 设置 tab item 点击事件监听
     * @param listener (Int) -> Unit
     */
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Only onPageSelected acts, so the highlight follows both tab clicks and swipes; without this
     * call, clicks never change the highlight.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setTabSelect(position)
            }
        })
    }

}
