/*
 * Shows the chat scan animation and the running scanned size, and acts as the ScanView for a
 * ChatScanner. initViews creates the presenter, sets the Lottie animation to loop forever from its
 * assets, and then starts the scan. Each reported progress size is split into number and unit text
 * and also forwarded to progressListener.
 */
package com.pm.awesome.clean.wechat

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.task.manager.ChatScanner
import com.pm.awesome.clean.task.manager.ScanView
import com.pm.awesome.clean.utils.formatSizeParts

class WeChatScanFragment : BaseFragment(), ScanView {

  val animationView: LottieAnimationView? by lazy { findView(R.id.wechat_animate_view) as LottieAnimationView? }

  private val sizeText: TextView? by lazy { findView(R.id.tv_scan_size) as TextView? }

  private val sizeUnitText: TextView? by lazy { findView(R.id.tv_size_unit) as TextView? }

  var presenter: ChatScanner? = null

  /**
   * The host sets this to receive every progress size, right after the size text has been updated.
   */
  var progressListener: ((Long) -> Unit)? = null

  override fun updateSize(size: Long) {
    val ss = formatSizeParts(size)
    // formatSizeParts returns the number in index 0 and its unit in index 1.
    sizeText?.text = ss[0]
    sizeUnitText?.text = ss[1]
  }

  override fun startAnimation() {
    animationView?.playAnimation()
  }

  override fun onProgress(size: Long) {
    updateSize(size)
    progressListener?.invoke(size)
  }

  override fun getLayoutId() = R.layout.layout_wechat_scan

  override fun initViews() {
    presenter = ChatScanner(this)
    // Images referenced by the animation JSON are loaded from this assets folder.
    animationView?.setImageAssetsFolder("wechat_scan_images")
    animationView?.setAnimation("wechat_clean.json")
    animationView?.repeatCount = LottieDrawable.INFINITE
    // Runs last, after the presenter and the animation are ready, so callbacks from the scan find
    // both in place.
    presenter?.startScan(requireActivity())
  }

}
