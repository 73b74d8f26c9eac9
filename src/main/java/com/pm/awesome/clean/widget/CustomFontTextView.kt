/*
 * A text view whose typeface is loaded from an app asset path read from its styled attributes. It
 * falls back to a default font if the attribute is absent or the asset fails to load.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pets.vacation.android.R

class CustomFontTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        // Asset path of the font, falling back to the default font
        val fontAsset = typedArray.getString(0)
            ?: DEFAULT_FONT
        // The attribute array is recycled right after the path is read, and must not be used
        // afterwards.
        typedArray.recycle()

        val typeface = try {
            Typeface.createFromAsset(context.assets, fontAsset)
        } catch (e: Exception) {
            // If the default asset also fails to load, the exception propagates out of the
            // constructor.
            Typeface.createFromAsset(context.assets, DEFAULT_FONT)
        }

        setTypeface(typeface)
    }

    companion object {
        private const val DEFAULT_FONT = "fonts/font_oswald_light.ttf"
    }
}
