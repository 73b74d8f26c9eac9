package com.pm.awesome.clean.qq

import android.animation.ValueAnimator
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.task.manager.ChatScanner
import com.pm.awesome.clean.task.manager.ScanView
import com.pm.awesome.clean.utils.formatSizeParts

class QQScanFragment : BaseFragment(), ScanView {
    /**
     * Lazy lookups cache the first result; they are first read in initViews, once rootView is
     * inflated.
     */
    private val animationViewLazy: LottieAnimationView? by lazy { findView<LottieAnimationView>(R.id.wechat_animate_view) }
    private val sizeViewLazy: TextView? by lazy { findView<TextView>(R.id.tv_scan_size) }
    private val unitViewLazy: TextView? by lazy { findView<TextView>(R.id.tv_size_unit) }
    val animationView: LottieAnimationView? get() = animationViewLazy
    private val sizeView: TextView? get() = sizeViewLazy
    private val unitView: TextView? get() = unitViewLazy
    var scanner: ChatScanner? = null
    var sizeListener: ((Long) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_wechat_scan
    }

    override fun initViews() {
        scanner = ChatScanner(this, ChatScanner.APP_QQ)
        animationView?.apply {
            imageAssetsFolder = "wechat_scan_images"
            setAnimation("wechat_clean.json")
            // INFINITE repeat means the animation only stops when cancelled, which the hosting
            // activity does in onDestroy.
            repeatCount = ValueAnimator.INFINITE
        }
        // The scanner reports back through this fragment, since it was built with this as its
        // ScanView.
        scanner?.startScan(requireActivity())
    }

    override fun onProgress(size: Long) {
        updateSize(size)
        // The size is shown before the listener runs, because the listener may replace this
        // fragment.
        sizeListener?.invoke(size)
    }

    override fun startAnimation() {
        animationView?.playAnimation()
    }

    override fun updateSize(size: Long) {
        // formatSizeParts returns the number text at index 0 and the unit at index 1.
        val ss = formatSizeParts(size)
        sizeView?.text = ss[0]
        unitView?.text = ss[1]
    }
}
