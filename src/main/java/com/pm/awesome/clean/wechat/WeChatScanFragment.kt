package com.pm.awesome.clean.wechat

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import shared.base.app.util.AppUtils
import shared.cleaner.app.core.scan.ScanPresenter
import shared.cleaner.app.core.scan.ScanView
import shared.cleaner.app.core.scan.WeChatScanPresenter

class WeChatScanFragment : BaseFragment(), ScanView {

  /**
   * All three views are looked up once on first access and may be null; every use goes through a
   * safe call.
   */
  private val animationView: LottieAnimationView? by lazy { findView(R.id.wechat_animate_view) as LottieAnimationView? }

  private val sizeText: TextView? by lazy { findView(R.id.tv_scan_size) as TextView? }

  private val sizeUnitText: TextView? by lazy { findView(R.id.tv_size_unit) as TextView? }

  private var presenter: ScanPresenter? = null

  var onScaningProgress: ((Long) -> Unit)? = null

  override fun updateSize(size: Long) {
    val ss = AppUtils.formatSize(size)
    // formatSize returns the number in index 0 and its unit in index 1.
    sizeText?.text = ss[0]
    sizeUnitText?.text = ss[1]
  }

  override fun startAnimation() {
    animationView?.e()
  }

  override fun onProgress(size: Long) {
    updateSize(size)
    // Each progress report updates the on-screen size first and then forwards the same value to
    // the optional listener.
    onScaningProgress?.invoke(size)
  }

  override fun getLayoutId() = R.layout.layout_wechat_scan

  override fun initViews() {
    presenter = WeChatScanPresenter(this)
    animationView?.setImageAssetsFolder("wechat_scan_images")
    animationView?.setAnimation("wechat_clean.json")
    // A repeat count of -1 makes the animation loop until it is stopped.
    animationView?.repeatCount = -1
    // The scan starts only after the presenter is created and the animation assets are set, so
    // progress callbacks find both in place.
    presenter?.startScan(requireActivity())
  }

}
