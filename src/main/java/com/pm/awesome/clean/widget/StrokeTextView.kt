/*
 * Draws outlined text by pairing itself with a second TextView whose paint is set to stroke. That
 * twin is measured, laid out and drawn just before this view's own pass, so the outline sits under
 * the normal fill. The text is copied to the twin during measurement, and onTextChanged requests a
 * layout so the copy happens after every change.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    var borderText: TextView? = TextView(context)

    init {
        // Gravity, padding and text size are copied once at construction; changes made later are not
        // mirrored to the border text.
        borderText!!.gravity = gravity // 设置对齐方式一致
        borderText!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom) // 设置边距一致
        borderText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize) // 设置字号一致
        borderText!!.paint.style = Paint.Style.STROKE // 描边
    }

    override fun onDraw(canvas: Canvas?) {
        // The twin is drawn first and super second, so the filled glyphs are painted over the
        // stroke.
        borderText!!.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderText!!.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val text = borderText!!.text
        // Copies only when the texts differ, which avoids a redraw on every measure pass.
        if (text == null || text != getText()) {
            borderText!!.text = getText()
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured with the same specs this view received.
        borderText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        requestLayout()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // Keeps the twin's layout params in step with this view's.
        borderText!!.layoutParams = params
    }

}
