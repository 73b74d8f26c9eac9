package com.pm.awesome.clean.risk

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.widget.AnimationEndCallback
import com.pm.awesome.clean.widget.RiskItemView
import com.pm.awesome.clean.utils.AppUtils as CommonUtils
import com.pm.awesome.clean.utils.AppConfig as RiskSettings
import com.pm.awesome.clean.utils.DisplayUtil

/**
 * 展开：
 *  点击按钮或上滑都可以 —— 隐藏按钮、显示列表、盾牌缩小、文字上移
 * 收起（展开后）：
 *  下滑 —— 列表移回屏外、盾牌放大、文字下移
 */
class RiskProtectingFragment : BaseFragment() {

    private val riskItem1 by lazy { findViewById(R.id.risk_item_1) as RiskItemView? }
    private val riskItem2 by lazy { findViewById(R.id.risk_item_2) as RiskItemView? }
    private val riskItem3 by lazy { findViewById(R.id.risk_item_3) as RiskItemView? }
    private val riskItem4 by lazy { findViewById(R.id.risk_item_4) as RiskItemView? }
    private val riskItem5 by lazy { findViewById(R.id.risk_item_5) as RiskItemView? }
    private val shieldView by lazy { findViewById(R.id.iv_shield) as ImageView? }
    private val openDetailView by lazy { findViewById<View>(R.id.iv_open_detail) }
    private val protectingTextView by lazy { findViewById<View>(R.id.tv_protecting) }
    private val protectingDescView by lazy { findViewById<View>(R.id.tv_protecting_desc) }
    private val riskScrollView by lazy { findViewById(R.id.risk_scroll_view) as NestedScrollView? }
    private val listLayout by lazy { findViewById<View>(R.id.list_ly) }
    private val attachedActivity by lazy { requireActivity() }

    /** 盾牌动画起止宽高（px） */
    private var shieldStartWidth = 0f
    private var shieldEndWidth = 0f
    private var shieldStartHeight = 0f
    private var shieldEndHeight = 0f

    /** 整体动画起止 Y（px） */
    private var listStartY = 0
    private var collapsedListY = 0f

    /** 盾牌 Y 偏移 -49.5 dp */
    private var openDetailOffsetY = 0f

    /** 文字向上／向下偏移量 */
    private var listOffsetY = 0f
    private var textOffsetY = 0f

    /** true：列表在屏外（初始状态），可再展开；false：列表已展开 */
    private var expanded = true

    private var animating = false
    private var cardAnimator: ValueAnimator? = null
    private val animDuration = 300L

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        refreshRiskItems()
        // Starts the list one full screen height down, matching fraction 0 in
        // applyAnimationFraction.
        listLayout?.translationY = DisplayUtil.screenHeight.toFloat()
        expanded = true

        // 点击按钮：展开
        openDetailView?.setOnClickListener {
            expandCard()   // 列表可见，expanded=false
        }

        // Expanded list rests at 218.5 dp; fraction f interpolates from listStartY to this value.
        collapsedListY = CommonUtils.dpToPx(218.5, attachedActivity)   // 展开后列表的 Y 位置
        listStartY   = DisplayUtil.screenHeight             // 列表初始位置在屏幕外底部

        shieldStartWidth  = DisplayUtil.screenWidth.toFloat()
        shieldEndWidth    = CommonUtils.dpToPx(180, attachedActivity)
        shieldEndHeight   = CommonUtils.dpToPx(169, attachedActivity)

        openDetailOffsetY = -CommonUtils.dpToPx(49.5, attachedActivity)

        // Height is read after layout, since it is 0 during initViews; until the post runs,
        // shieldStartHeight stays 0.
        shieldView?.post { shieldView?.let { shieldStartHeight = it.height.toFloat() } }

        listOffsetY = -CommonUtils.dpToPx(319, attachedActivity)
        textOffsetY = -CommonUtils.dpToPx(326.5, attachedActivity)

        // 手势：下滑收起、上滑重新展开
        val detector = GestureDetector(attachedActivity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
                // dy is the finger distance since the last event, negative when dragging down; 20
                // px is the threshold. Collapse is refused mid-animation, but expand checks
                // animating inside expandCard.
                if (dy < -20f && !expanded && !animating) {
                    collapseCard()
                } else if (dy >= 20f && expanded) {
                    expandCard()
                }
                return super.onScroll(e1, e2, dx, dy)
            }
        })
        riskScrollView?.setOnTouchListener { _, ev ->
            detector.onTouchEvent(ev)
        }

    }

    override fun getLayoutId() = R.layout.fragment_risk_protecting

    override fun markResumed() {
        super.markResumed()
        // markResumed may arrive while the fragment is detached; requireActivity in
        // refreshRiskItems would then throw.
        if(!isAdded) return
        refreshRiskItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 展开：隐藏按钮、显示列表 → Y=折叠位，盾牌缩小、文字上移 */
    private fun expandCard() {
        // 隐藏按钮、显示列表
        openDetailView?.visibility = View.GONE
        listLayout?.visibility = View.VISIBLE
        // Button and list visibility change even when an animation is already running, but a
        // running animation is not restarted.
        if (!animating) {
            cancelAnimation()
            animating = true
            expanded = false
            // Expand runs 0→1 and collapse 1→0 over the same 300 ms, so one interpolation function
            // serves both.
            cardAnimator = ValueAnimator.ofFloat(0f, 1f)
            cardAnimator?.duration = animDuration
            cardAnimator?.addUpdateListener {
                applyAnimationFraction(it.animatedValue as Float)
            }
            cardAnimator?.addListener(AnimationEndCallback { animating = false })
            cardAnimator?.start()
        }
    }

    /** 收起：列表移回屏外，盾牌放大、文字下移 */
    private fun collapseCard() {
        // Collapse always interrupts whatever animation is running and reverses from the start
        // value 1.
        cancelAnimation()
        animating = true
        expanded = true
        cardAnimator = ValueAnimator.ofFloat(1f, 0f)
        cardAnimator?.duration = animDuration
        cardAnimator?.addUpdateListener {
            applyAnimationFraction(it.animatedValue as Float)
        }
        cardAnimator?.addListener(AnimationEndCallback {
            animating = false
            openDetailView?.visibility = View.VISIBLE
        })
        cardAnimator?.start()
    }

    /** 公共：根据 fraction ∈[0…1] 设置 UI 插值 */
    private fun applyAnimationFraction(f: Float) {
        listLayout?.apply {
            // Example: with a 2000 px screen and collapsedListY 600, f=0.5 gives 2000 − 1400×0.5 =
            // 1300.
            translationY = listStartY - (listStartY - collapsedListY) * f
        }
        shieldView?.apply {
            // Shield fades from fully opaque to half transparent at f=1.
            alpha = 1 - 0.5f * f
        }

        shieldView?.apply {
            translationY = openDetailOffsetY * f
        }
        val lp = shieldView?.layoutParams
        if (lp != null) {
            lp.width = (shieldStartWidth - (shieldStartWidth - shieldEndWidth) * f).toInt()
            lp.height = (shieldStartHeight - (shieldStartHeight - shieldEndHeight) * f).toInt()
            // Shifts the shrinking shield right by half the width it lost, keeping it horizontally
            // centred; e.g. 1080→540 px gives 270 px.
            shieldView?.translationX = (shieldStartWidth - lp.width) / 2
            shieldView?.layoutParams = lp
        }
        protectingTextView?.apply {
            // Text shrinks to 75 % at full expansion.
            scaleX = 1 - 0.25f * f
        }
        protectingTextView?.apply {
            scaleY = 1 - 0.25f * f
        }
        protectingTextView?.apply {
            translationY = listOffsetY * f
        }
        protectingDescView?.apply {
            translationY = textOffsetY * f
        }
    }

    private fun cancelAnimation() {
        if (cardAnimator?.isRunning == true) {
            // animating is cleared only when an animation was really running; the listeners are
            // removed first so cancel does not push one more frame.
            animating = false
            cardAnimator?.removeAllUpdateListeners()
            cardAnimator?.cancel()
        }
    }

    private fun refreshRiskItems() {
        val activity = requireActivity()
        val results = listOf(
            // 1. 悬浮窗开启？
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Settings.canDrawOverlays(activity)
            else true,

            // 2. 通知栏监听已启用？
            NotificationManagerCompat.getEnabledListenerPackages(activity)
                .contains(activity.packageName),

            // 3. 通知权限已开启？
            NotificationManagerCompat.from(activity).areNotificationsEnabled(),

            // 4. 自启动已允许？
             RiskSettings.isAutoStartAllowed
                ,

            // 5. 是否已忽略电池优化？
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
            else {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
                pm?.isIgnoringBatteryOptimizations(activity.packageName) ?: false
            }
        )
        // results order must match item 1 to 5: overlay, listener, notifications, auto-start, battery.
        riskItem1?.setState(results[0])
        riskItem2?.setState(results[1])
        riskItem3?.setState(results[2])
        riskItem4?.setState(results[3])
        riskItem5?.setState(results[4])
    }

}
