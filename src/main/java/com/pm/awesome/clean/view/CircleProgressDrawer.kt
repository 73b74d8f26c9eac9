package com.pm.awesome.clean.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.pets.vacation.android.R

/**
 * Holds the bitmaps, canvases and paints for the memory ring of the permanent notification. The
 * caller draws: the progress image into foregroundCanvas, clears the unused arc with xfermode, then
 * copies overlayBitmap (the same foreground bitmap) and the icon onto outCanvas.
 */
class CircleProgressDrawer(private val context: Context) {
    var progress = 0
    var callback: BitmapCallback? = null

    var foregroundCanvas: Canvas? = null
    var overlayBitmap: Bitmap? = null
    var outCanvas: Canvas? = null
    var outputBitmap: Bitmap? = null
    var backgroundBitmap: Bitmap? = null
    var iconBitmap: Bitmap? = null

    var srcRect: Rect? = null
    var overlaySrcRect: Rect? = null
    var bounds: RectF? = null
    var outBounds: RectF? = null

    var paint: Paint? = null
    val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    /** Leaves foregroundCanvas null when the images cannot be decoded, so nothing is drawn. */
    fun prepare() {
        val res = context.resources
        // decodeResource returns null for images it cannot decode, such as vector drawables.
        // Returning here leaves every field unset.
        val background = BitmapFactory.decodeResource(res, R.drawable.ic_ntf_progress) ?: return
        val icon = BitmapFactory.decodeResource(res, R.drawable.ic_ntf_accelerate) ?: return
        // This is 48 dp in pixels: at density 3.0 it is 144 px.
        val size = (48 * res.displayMetrics.density).toInt()
        backgroundBitmap = background
        iconBitmap = icon
        // The source covers the whole background image, so drawing into bounds scales it to the
        // square.
        srcRect = Rect(0, 0, background.width, background.height)
        overlaySrcRect = Rect(0, 0, size, size)
        bounds = RectF(0f, 0f, size.toFloat(), size.toFloat())
        outBounds = RectF(0f, 0f, size.toFloat(), size.toFloat())
        paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // ARGB_8888 keeps an alpha channel, which the CLEAR xfermode needs to cut the unused arc
        // to transparent.
        val foreground = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        overlayBitmap = foreground
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        outputBitmap = output
        outCanvas = Canvas(output)
        // This is assigned last, so a non-null foregroundCanvas means every field above is set.
        // Each call allocates fresh bitmaps.
        foregroundCanvas = Canvas(foreground)
    }
}
