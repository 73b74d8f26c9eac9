package com.pm.awesome.clean.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Scales its picture to the view's width and keeps the picture's bottom edge on the view's bottom. */
class AutoAlignBottomImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        // MATRIX makes the view draw with the imageMatrix set in setFrame instead of recomputing
        // its own.
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        val d = drawable
        // Drawables with no intrinsic width, such as plain colors, keep the previous matrix.
        if (d != null && d.intrinsicWidth > 0) {
            // The picture is scaled by width only. A 1080 px wide view with a 540 px image gives a
            // scale of 2.0.
            val scale = (r - l).toFloat() / d.intrinsicWidth
            imageMatrix = Matrix().apply {
                setScale(scale, scale)
                // This shifts the scaled picture's bottom to the view's bottom. With a 1200 px
                // tall view and a 1600 px scaled picture the offset is -400, cropping the top.
                postTranslate(0f, (b - t) - d.intrinsicHeight * scale)
            }
        }
        return changed
    }
}
