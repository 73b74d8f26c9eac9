/*
 * Draws three ball bitmaps that fly from random points beside the view toward a center and shrink
 * to nothing, in repeated bursts. initParticles fills two parallel lists: particleCopies keep the
 * start rectangles, and particles are moved each frame. While running is true, particleLoop runs
 * on a worker thread, rebuilds the particles and starts a 480 ms animator every 500 ms. Each
 * animator frame rewrites particles from particleCopies and invalidates, so onDraw paints them.
 * The owning view sets centerX, centerY and particleSize before the loop starts.
 */
package com.pm.awesome.clean.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.pets.vacation.android.R

import com.pm.awesome.clean.utils.common

import kotlin.random.Random

class HomeFirstScanFlyParticleView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0, 0) {

    private val random = Random(System.currentTimeMillis())
    private val ballResId = R.drawable.img_daily_first_clean_ball
    private val particles = arrayListOf<Particle>()
    private val particleCopies = arrayListOf<Particle>()
    private var ballBitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, ballResId)
    private var paint: Paint? = Paint()
    var particleSize = 0f
    @Volatile
    var running: Boolean = false  //是否有烟花在播放
    var centerX = 0f
    var centerY = 0f

    /**
     * 初始化微粒
     */
    fun initParticles() {
        particles.clear()
        particleCopies.clear()
        // Set before getRandomPoint runs, so the first size change already uses 100.
        particleSize = 100f
        for (it in 1..3) {
            val particle = Particle()
            particle.bitmap = ballBitmap
            particle.srcRect = ballBitmap!!.let { Rect(0, 0, it.width, it.height) }
            getRandomPoint().also {
                particle.destRect = Rect(
                    it.x.toInt(),
                    it.y.toInt(),
                    it.x.toInt() + particleSize.toInt(),
                    particleSize.toInt() + it.y.toInt()
                )
            }

            // The copy gets its own random start point and only its rectangle is read as the
            // start; the random rectangle given to particle is overwritten on the first frame.
            val particleCopy = Particle()
            particleCopy.bitmap = ballBitmap
            particleCopy.srcRect = ballBitmap!!.let { Rect(0, 0, it.width, it.height) }
            getRandomPoint().also {
                particleCopy.destRect = Rect(
                    it.x.toInt(),
                    it.y.toInt(),
                    it.x.toInt() + particleSize.toInt(),
                    particleSize.toInt() + it.y.toInt()
                )
            }
            particles.add(particle)
            particleCopies.add(particleCopy)
        }
    }

    /**
     * 烟花微粒数据类
     */
    class Particle {
        var bitmap: Bitmap? = null
        var srcRect = Rect()
        var destRect = Rect()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        particles.forEach { particle ->
            if (canvas == null) return@forEach
            particle.bitmap?.let {
                canvas.drawBitmap(it, particle.srcRect, particle.destRect, paint)
            }
        }
    }

    /**
     * 添加随机微粒动画
     */
    private fun getRandomParticle() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 480L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                var i = 0
                if (particles.size > 0) {
                    do {
                        val particle = particles[i]
                        val particleCopy = particleCopies[i]
                        // Linear path from the copy's fixed start to the center: start left 450,
                        // centerX 150 and value 0.5 give 300. The copy never moves, so every frame
                        // is computed from the same start.
                        val x = particleCopy.destRect.left + (centerX - particleCopy.destRect.left) * (animatedValue)
                        val y = particleCopy.destRect.top + (centerY - particleCopy.destRect.top) * (animatedValue)
                        particle.destRect.offsetTo(x.toInt(), y.toInt())
                        // Side length shrinks from particleSize to 0: at value 0.5 with size 100
                        // the rectangle is 50 wide.
                        particle.destRect.set(
                            particle.destRect.left, particle.destRect.top,
                            (particle.destRect.left + particleSize * (1 - animatedValue)).toInt(),
                            (particle.destRect.top + particleSize * (1 - animatedValue)).toInt()
                        )
                        // Indexes particleCopies with the same i, so both lists must stay the same
                        // length, which initParticles keeps.
                        if (++i >= particles.size) break
                    } while (true)
                }
                invalidate()
            }
        }.start()
    }

    /**
     * 获取随机点
     */
    private fun getRandomPoint(): PointF {
        val point = PointF()
        // Factor in (-1, 1) that scales y, so the point can land above or below the view.
        val randomAngle = if (random.nextBoolean()) random.nextFloat() else -random.nextFloat()
        val x = if (random.nextBoolean()) width + particleSize / 2 else -particleSize / 2
        // Example: width 400, particleSize 100 and centerY 100 on the right side give x 450 and y
        // 200 + 250 = 450; a factor of 0.5 then gives 225.
        val y = centerY * 2 + (x - width / 2)
        point.x = x
        point.y = y * (randomAngle)
        return point
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initParticles()
    }

    // Restarts the particle animation every 500 ms until running is cleared
    fun particleLoop() {
        while (running) {
            common(0L) {
                initParticles()
                getRandomParticle()
            }
            SystemClock.sleep(500L)
        }
    }

}
