/*
 * Draws a scan over a chip image: a line sweeps down or up, with mCpuUpBitmap shown above the line
 * and mCpuUnderBitmap below it. Each frame is composed into the offscreen bitmap behind
 * mCanvasProgress, and onDraw copies that bitmap to the screen. onSizeChanged must run first
 * because it builds the rects and the offscreen canvas, and drawProgress returns early until then.
 * startProgressAnimation animates a y-coordinate from mStart to mEnd. Each time it ends, the view
 * swaps the two bounds and restarts after 200 ms, so the sweep keeps bouncing until the animator
 * is stopped and mainHandler is cleared. scanEnd adds a final image in onDraw.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.pets.vacation.android.R

class CoolingCpuProgressView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    View(context, attrs, 0) {
    var mWidth = 0
    var mHeight = 0
    var mBitmapProgress: Bitmap? = null
    var mCanvasProgress: Canvas? = null
    var mPaint: Paint? = null
    var mCpuLineBitmap: Bitmap? = null
    var mCpuUpBitmap: Bitmap? = null
    var mCpuUnderBitmap: Bitmap? = null
    var mCenterEndSnowBitmap: Bitmap? = null
    var scanEnd = false
    /**
     * Length of one sweep in milliseconds.
     */
    private val duration: Long = 1000
    var mFullRect: RectF? = null
    var mCenterRect: RectF? = null
    var mSrcUnderRect: Rect? = null
    var mSrcUpRect: Rect? = null

    // Width-to-height ratio of the view (346:294)
    private val scaleFactor = 1.1768707f
    var animator: ValueAnimator? = null
    /**
     * Sweep bounds are y-coordinates in view pixels, and both start at 0, so a sweep animates from
     * 0 to 0 until a caller sets them.
     */
    var mStart: Float? = 0f
    var mEnd: Float? = 0f
    /**
     * When false, drawProgress renders only the chip images, with no line over them.
     */
    var drawScanLine = true
    /**
     * CLEAR mode makes drawPaint wipe the offscreen bitmap to transparent before each frame is
     * drawn.
     */
    var clearPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    /**
     * Carries the delayed restarts between sweeps, and callers remove its callbacks to stop the
     * loop.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        mFullRect = RectF(0f, 0f, mWidth.toFloat(), mHeight.toFloat())
        // The chip spans x 58 to 288 of 346 and y 32 to 262 of 294. For example, a 692x588 view
        // gives a chip from 116,64 to 576,524.
        mCenterRect = RectF(
            mWidth.toFloat() * 58f / 346f,
            mHeight.toFloat() * 32f / 294f,
            mWidth.toFloat() * 288f / 346f,
            mHeight.toFloat() * 262f / 294f
        )
        // Source rects span the full bitmaps that init decoded, and drawProgress slices them by
        // the same fraction.
        mSrcUnderRect = Rect(
            0,
            0,
            mCpuUnderBitmap!!.width,
            mCpuUnderBitmap!!.height
        )
        mSrcUpRect =
            Rect(0, 0, mCpuUpBitmap!!.width, mCpuUpBitmap!!.height)
        // The offscreen bitmap is created only on the first size change, and later size changes
        // keep the first bitmap at its original size.
        if (mCanvasProgress == null) {
            mBitmapProgress =
                Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
            mCanvasProgress = Canvas(mBitmapProgress!!)
        }
    }

    init {
        mPaint = Paint()
        mPaint!!.color = Color.BLACK
        mPaint!!.isAntiAlias = true
        mPaint!!.style = Paint.Style.FILL
        mCenterEndSnowBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.img_cooling_cup1)
        mCpuUpBitmap = BitmapFactory.decodeResource(
            resources, R.drawable.img_cooling_cup2
        )
        mCpuUnderBitmap = BitmapFactory.decodeResource(
            resources, R.drawable.img_cooling_cup3
        )
        mCpuLineBitmap = BitmapFactory.decodeResource(
            resources, R.drawable.img_cooling_scan_line
        )
    }

    /**
     * progress is a y-coordinate in view pixels. At or above the chip's top only mCpuUnderBitmap
     * is drawn, and below its bottom only mCpuUpBitmap; between the two the image is split at the
     * line.
     */
    fun drawProgress(progress: Float) {
        if (mCanvasProgress == null) {
            return
        }
        mCanvasProgress!!.drawPaint(clearPaint)
        if (progress <= mCenterRect!!.top) {
            mCanvasProgress!!.drawBitmap(mCpuUnderBitmap!!, null, mCenterRect!!, mPaint)
        } else if (progress <= mCenterRect!!.bottom) {
            // Upper image from the top down to the scan line, lower image from the line down
            val pp = (progress - mCenterRect!!.top) * 1f
            // sp is the fraction of the chip height the line has passed. With top 32, height 230
            // and progress 147, sp = 115 / 230 = 0.5, so the top half of mCpuUpBitmap and the
            // bottom half of mCpuUnderBitmap are drawn.
            val sp = pp / mCenterRect!!.height()
            val newUpHeight = (mSrcUpRect!!.bottom * sp).toInt()
            val srcUpTemp =
                Rect(0, 0, mSrcUpRect!!.right, newUpHeight)
            val distUpTemp = RectF(
                mCenterRect!!.left,
                mCenterRect!!.top,
                mCenterRect!!.right,
                mCenterRect!!.top + mCenterRect!!.height() * sp
            )
            mCanvasProgress!!.drawBitmap(mCpuUpBitmap!!, srcUpTemp, distUpTemp, mPaint)
            // The lower slice starts at the same fraction of the under bitmap's height, so the two
            // slices meet at the line.
            val newHeight =
                mSrcUnderRect!!.top + (mSrcUnderRect!!.height() * sp).toInt()
            val srcUnderTemp =
                Rect(0, newHeight, mSrcUnderRect!!.right, mSrcUnderRect!!.bottom)
            val distUnderTemp = RectF(
                mCenterRect!!.left,
                mCenterRect!!.top + mCenterRect!!.height() * sp,
                mCenterRect!!.right,
                mCenterRect!!.bottom
            )
            mCanvasProgress!!.drawBitmap(mCpuUnderBitmap!!, srcUnderTemp, distUnderTemp, mPaint)
        } else {
            mCanvasProgress!!.drawBitmap(mCpuUpBitmap!!, null, mCenterRect!!, mPaint)
        }
        if (drawScanLine) {
            val lineLeft = mFullRect!!.left
            // Centres the line bitmap vertically on progress. It is drawn at its own unscaled
            // size, starting from the view's left edge.
            val mLineTop = progress - mCpuLineBitmap!!.height / 2
            mCanvasProgress!!.drawBitmap(mCpuLineBitmap!!, lineLeft, mLineTop, null)
        }
        // postInvalidate can be called off the main thread, and onDraw then shows the updated
        // offscreen bitmap.
        postInvalidate()
    }

    fun startProgressAnimation() {
        drawScanLine = true
        // A new animator is built on every call, but only when both bounds are non-null; otherwise
        // animator becomes null and the calls below do nothing.
        animator = mEnd?.let { end -> mStart?.let { start -> ValueAnimator.ofFloat(start, end) } }
        animator?.duration = duration
        animator?.addUpdateListener { drawProgress(it.animatedValue as Float) }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Run the scan back in the other direction after a short pause
                mainHandler.postDelayed({
                    val temp = mStart
                    mStart = mEnd
                    mEnd = temp
                    startProgressAnimation()
                },200)
            }
        })
        animator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Needs onSizeChanged to have run, because mBitmapProgress and mFullRect are set only
        // there.
        canvas.drawBitmap(mBitmapProgress!!, null, mFullRect!!, mPaint)
        // Set by finishScan, this lays the end image over the chip area on top of the offscreen
        // bitmap.
        if (scanEnd) {
            canvas.drawBitmap(
                mCenterEndSnowBitmap!!,
                null,
                mCenterRect!!, null
            )
        }
    }

    /**
     * Height is forced to the width divided by scaleFactor, so a 346 px width gives a 294 px
     * height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                (MeasureSpec.getSize(widthMeasureSpec) / scaleFactor).toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }
}
