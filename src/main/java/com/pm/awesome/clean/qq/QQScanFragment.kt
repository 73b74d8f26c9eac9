package com.pm.awesome.clean.qq

import android.animation.ValueAnimator
import android.widget.TextView
import app.clean.feature.scan.qq.QQScanCallback
import app.clean.feature.scan.qq.QQScanner
import app.clean.feature.scan.qq.QQScannerImpl
import app.common.base.utils.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment

class QQScanFragment : BaseFragment(), QQScanCallback {
    /**
     * Lazy lookups cache the first result; if read before the fragment has a view they stay null
     * for good.
     */
    private val animationViewLazy: LottieAnimationView? by lazy { view?.findViewById<LottieAnimationView>(R.id.wechat_animate_view) }
    private val sizeViewLazy: TextView? by lazy { view?.findViewById<TextView>(R.id.tv_scan_size) }
    private val unitViewLazy: TextView? by lazy { view?.findViewById<TextView>(R.id.tv_size_unit) }
    val animationView: LottieAnimationView? get() = animationViewLazy
    private val sizeView: TextView? get() = sizeViewLazy
    private val unitView: TextView? get() = unitViewLazy
    private var scanner: QQScanner? = null
    var sizeListener: ((Long) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_wechat_scan
    }

    override fun initViews() {
        scanner = QQScannerImpl(this)
        animationView?.apply {
            imageAssetsFolder = "wechat_scan_images"
            setAnimation("wechat_clean.json")
            // INFINITE repeat means the animation only stops when cancelled, which the hosting
            // activity does in onDestroy.
            repeatCount = ValueAnimator.INFINITE
        }
        // The scanner reports back through this fragment, since it was built with this as its
        // QQScanCallback.
        scanner?.startScan(requireActivity())
    }

    override fun onScanProgress(size: Long) {
        updateSize(size)
        // The size is shown before the listener runs, because the listener may replace this
        // fragment.
        sizeListener?.invoke(size)
    }

    override fun playAnimation() {
        animationView?.playAnimation()
    }

    override fun updateSize(size: Long) {
        // formatSize returns the number text at index 0 and the unit at index 1.
        val ss = AppUtils.formatSize(size)
        sizeView?.text = ss[0]
        unitView?.text = ss[1]
    }
}
