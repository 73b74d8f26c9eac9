/*
 * A home-screen entry tile that inflates a horizontal or vertical layout chosen by an XML
 * attribute. It fills the icon, the title and a looping Lottie animation from styled attributes.
 * It then switches between a quiet grey caption with a static icon and a bold highlighted value
 * with the animation playing. setLevel drives both the text styling and setAnimEnable, so callers
 * set the text with setDescription and pick the look with setLevel. The child views looked up
 * below only exist after the inflate in init.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.pm.awesome.clean.utils.AppUtils
import com.pets.vacation.android.R
import com.pets.vacation.android.R.styleable

class EntryView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val ivIcon: ImageView by AppUtils.lazy { findViewById<ImageView>(R.id.ivIcon) }
    private val tvTitle: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvDescLy: LinearLayout by AppUtils.lazy { findViewById<LinearLayout>(R.id.tvDescLy) }
    private val tvDesc: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvDesc) }
    private val tvDescUnit: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvDescUnit) }
    private val lavIcon: LottieAnimationView by AppUtils.lazy { findViewById<LottieAnimationView>(R.id.lottieIcon) }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.EntryView)
        // layout orientation, 0 = horizontal
        val style = typedArray.getInt(styleable.EntryView_entryOrientation, 0)
        // Only 0 selects the horizontal layout; any other value, such as 1 or 2, selects the
        // vertical one.
        val layoutId = if (style == 0) R.layout.view_horizontal_home_entry else R.layout.view_vertical_home_entry
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById lookups can resolve them.
        LayoutInflater.from(context).inflate(layoutId, this, true)

        // icon, title, lottie image folder, lottie animation (read by name: aapt orders the
        // styleable by attribute id, which puts the library attributes icon and title first)
        val iconName = typedArray.getResourceId(styleable.EntryView_icon, R.drawable.ic_home_wechat)
        // If the attribute is absent, the default drawable is used, so the icon is never left
        // empty.
        ivIcon.setImageResource(iconName)
        tvTitle.text = typedArray.getString(styleable.EntryView_title)
        val lottieImgDir = typedArray.getString(styleable.EntryView_entryImageFolder) ?: "home_wechat_clean_images"
        lavIcon.imageAssetsFolder = lottieImgDir
        val lottieName = typedArray.getResourceId(styleable.EntryView_entryLottieRaw, R.raw.home_wechat_clean)
        lavIcon.setAnimation(lottieName)
        // The animation loops until setAnimEnable cancels it; the constructor does not start it.
        lavIcon.repeatCount = LottieDrawable.INFINITE
        // Recycling comes after the last read; reading the typed array after recycle is not
        // allowed.
        typedArray.recycle()
    }

    /**
     * 设置描述内容
     * @param text 描述
     * @param text_unit 单位
     */
    fun setDescription(text: String, text_unit: String) {
        tvDesc.text = text
        tvDescUnit.text = text_unit
        // Only the degree sign gets 16sp bold; other units keep whatever size and typeface they
        // already had, and setLevel(0) resets the unit typeface to the default.
        if (text_unit == "℃") {
            tvDescUnit.textSize = 16f
            tvDescUnit.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * 设置动画显示
     */
    fun setAnimEnable(enable: Boolean) {
        // Stopping a running animation first means that turning it on again restarts playback
        // cleanly, and turning it off leaves nothing running on a hidden view.
        if (lavIcon.isAnimating) {
            lavIcon.cancelAnimation()
        }
        if (enable) {
            lavIcon.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the static icon's space, so the layout does not
            // shift while the animation shows.
            ivIcon.visibility = View.INVISIBLE
            lavIcon.playAnimation()
        } else {
            lavIcon.visibility = View.GONE
            ivIcon.visibility = View.VISIBLE
        }
    }

    /**
     * set level style
     * @param level 0 or 1; other values keep the current text style
     */
    fun setLevel(level: Int) {
        // Both levels make the description text visible, even if it was hidden before.
        if (tvDesc.visibility != View.VISIBLE) tvDesc.visibility = View.VISIBLE
        when (level) {
            0 -> {
                tvDescUnit.visibility = View.GONE
                // Level 0 hides the whole description row but keeps its space, then restyles the
                // text to grey regular 12sp.
                tvDescLy.visibility = View.INVISIBLE
                tvDesc.setTextColor(Color.parseColor("#FF999999"))
                tvDesc.typeface = Typeface.DEFAULT
                tvDesc.paint.isAntiAlias = true
                tvDesc.textSize = 12f
                // Level 0 nudges the row down 2dp and level 1 nudges it up 2dp, to offset the
                // different text sizes.
                tvDescLy.translationY = AppUtils.dpToPx(2, context)
                tvDescUnit.typeface = Typeface.DEFAULT
            }

            1 -> {
                tvDescUnit.visibility = View.VISIBLE
                tvDescLy.visibility = View.VISIBLE
                tvDesc.setTextColor(Color.parseColor("#FFFF482A"))
                tvDesc.typeface = Typeface.DEFAULT_BOLD
                tvDesc.textSize = 16f
                tvDescLy.translationY = AppUtils.dpToPx(-2, context)
            }
        }
        // Only level 1 plays the animation; 0 and any other value show the static icon.
        setAnimEnable(level == 1)
    }
}
