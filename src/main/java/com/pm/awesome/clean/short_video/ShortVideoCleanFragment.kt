/*
 * Shows the result of a short-video junk scan as three size rows, lets the user choose which of
 * the first two rows to clean, and then starts cleaning. All sizes come from the JunkCleaner
 * singleton. initViews wires the clicks and then runs fragmentCallback. showResult swaps the
 * headers and fills the rows. Each check toggle updates the three flags and goes through
 * refreshCheckIcons into refreshCleanButton, which sets selectedSize and starts or stops the light
 * sweep. The third row opens an ad and sets awaitingResult, so the next markResumed re-measures
 * the scanned files.
 */
package com.pm.awesome.clean.short_video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.widget.BaseListItem
import com.pm.awesome.clean.widget.BaseScanView
import com.pm.awesome.clean.widget.HeadScanningAnimView

import com.pm.awesome.clean.utils.formatSize
import com.pm.awesome.clean.utils.formatSizeParts
import com.pm.awesome.clean.utils.runDelayed
import com.pm.awesome.clean.utils.toPx
import com.pm.awesome.clean.task.manager.JunkCleaner
import com.pm.awesome.clean.utils.AdShower
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.DisplayUtil
import com.pm.awesome.clean.utils.WallpaperHolder

class ShortVideoCleanFragment : BaseFragment() {
  override fun getLayoutId() = R.layout.fragment_short_video_check_clean

  private val cleanButton by lazy { findView<View>(R.id.btn_clean) }
  private val lightBg by lazy { findView<View>(R.id.light_bg) }
  private val sizeText by lazy { findView<TextView>(R.id.tv_size) }
  private val sizeUnitText by lazy { findView<TextView>(R.id.tv_result_size_unit) }
  private val resultView1 by lazy { findView<BaseListItem>(R.id.result_view_1) }
  private val resultView2 by lazy { findView<BaseListItem>(R.id.result_view_2) }
  private val resultView3 by lazy { findView<BaseListItem>(R.id.result_view_3) }
  private val oneKeyCleanSize by lazy { findView<TextView>(R.id.tv_one_key_clean_size) }
  private val checkIcon by lazy { findView<ImageView>(R.id.iv_check) }

  val firstStepScanView by lazy { findView<BaseScanView>(R.id.scan_view_1) }
  val secondStepScanView by lazy { findView<BaseScanView>(R.id.scan_view_2) }
  val thirdStepScanView by lazy { findView<BaseScanView>(R.id.scan_view_3) }
  val scanSizeText by lazy { findView<TextView>(R.id.tv_scan_size) }
  val scanSizeUnit by lazy { findView<TextView>(R.id.tv_size_unit) }
  val scanningLayout by lazy { findView<LinearLayout>(R.id.scan_main_item_ly) }
  val scanHeaderLayout by lazy { findView<LinearLayout>(R.id.scan_head_text_ly) }
  private val headerContainer by lazy { findView<RelativeLayout>(R.id.rl_header_container) }
  private val scrollView by lazy { findView<NestedScrollView>(R.id.short_video_scroll_view) }
  private val headerLayout by lazy { findView<ConstraintLayout>(R.id.rl_header) }
  val resultLayout by lazy { findView<LinearLayout>(R.id.result_main_item_ly) }

  val headScanView by lazy { findView<HeadScanningAnimView>(R.id.head_scan_view) }

  private val adContainer by lazy { findView<RelativeLayout>(R.id.ad_container) }

  /**
   * Every toggle handler keeps allChecked equal to firstChecked && secondChecked. All three start
   * true, so the first refresh selects both cleanable rows.
   */
  private var allChecked = true
  private var firstChecked = true
  private var secondChecked = true
  /**
   * Computed only in refreshCleanButton. onCleanClick reads it for both AppConfig.cleanedSize and
   * the result screen.
   */
  private var selectedSize = 0L
  /**
   * Set when the third row is tapped. The next markResumed consumes it once.
   */
  private var awaitingResult = false
  /**
   * Built on the first sweep and reused on every later start.
   */
  private var sweepAnimator: Animator? = null
  /**
   * One shared Runnable instance, so removeCallbacks in stopSweepAnimation matches the one that
   * was posted.
   */
  private val sweepRestart = Runnable { lightBg?.let { startSweepAnimation(it) } }

  /** Set by the host; invoked once the views exist to start the scan. */
  var fragmentCallback: (() -> Unit)? = null

  override fun initViews() {
    cleanButton?.setOnClickListener { onCleanClick(it) }
    resultView1?.ivCheck?.setOnClickListener { onFirstCheckClick(it) }
    resultView2?.ivCheck?.setOnClickListener { onSecondCheckClick(it) }
    checkIcon?.setOnClickListener { onAllCheckClick(it) }
    resultView3?.setOnClickListener { onOpenSettingsClick(it) }
    // Runs after every listener above is attached.
    fragmentCallback?.invoke()
  }

  /** Swaps the scan header for the result header and fills the result rows. */
  fun showResult() {
    // Every view lookup below needs an attached fragment.
    if (!isAdded) return
    scanHeaderLayout?.visibility = View.GONE
    headerLayout?.visibility = View.VISIBLE
    // updateResultViews sets the clean button's visibility from the sizes before the check below
    // reads it, so the entrance animation plays only when row 1 or row 2 has a size.
    updateResultViews()
    refreshCheckIcons()
    if (cleanButton?.visibility == View.VISIBLE) showEntranceAnimation()
  }


  /** 重新统计扫描文件的大小，有变化时刷新结果 */
  override fun markResumed() {
    super.markResumed()
    // Does nothing unless onOpenSettingsClick ran since the last resume.
    if (!isAdded || !awaitingResult) return
    awaitingResult = false

    var movedSize = 0L
    JunkCleaner.instance().scannedFiles().forEach { movedSize += it.length() }
    // For example, with sizeThird 800 and files now summing to 500, the rows are refreshed. If the
    // sizes are equal, nothing changes.
    if (movedSize != JunkCleaner.instance().sizeThird) {
      WallpaperHolder.getInstance().setMode(2)
      // When tracked() is true, sizeThird keeps its old value. Row 3 still shows movedSize,
      // because the line after updateResultViews overwrites its text.
      if (!JunkCleaner.instance().tracked()) {
        JunkCleaner.instance().sizeThird = movedSize
      }
      updateResultViews()
      resultView3?.tvSize?.text = formatSize(movedSize)
    }
  }

  /** 根据当前选中状态，更新按钮态和清理时会用到的 size */
  private fun refreshCleanButton() {
    val cleaner = JunkCleaner.instance()
    // allChecked is set exactly when both items are checked. For example, with sizeFirst 300 and
    // sizeSecond 200, allChecked gives 500 and firstChecked alone gives 300. If nothing is checked
    // the size is 0.
    selectedSize = when {
      allChecked -> cleaner.sizeFirst + cleaner.sizeSecond
      firstChecked -> cleaner.sizeFirst
      secondChecked -> cleaner.sizeSecond
      else -> 0L
    }
    cleanButton?.isClickable = selectedSize != 0L
    cleanButton?.isEnabled = selectedSize != 0L
    if (selectedSize != 0L) {
      lightBg?.let { startSweepAnimation(it) }
    } else {
      stopSweepAnimation()
    }

  }

  /**
   * 根据扫描结果刷新各结果项的显示。
   */
  private fun updateResultViews() {
    // formatSizeParts returns the number at index 0 and the unit at index 1, which go into two
    // separate text views.
    val size = formatSizeParts(JunkCleaner.instance().totalSize())
    sizeText?.text = size[0]
    sizeUnitText?.text = size[1]
    val cleaner = JunkCleaner.instance()
    val sf = cleaner.sizeFirst
    val ss = cleaner.sizeSecond
    val st = cleaner.sizeThird
    // Only the first two sizes count as cleanable. For example, with 300, 0 and 800, the cleanable
    // size is 300, row 2 is hidden, rows 1 and 3 show, and the button is visible.
    val cleanableSize = sf + ss
    if (cleanableSize == 0L) {
      checkIcon?.visibility = View.GONE
      oneKeyCleanSize?.visibility = View.GONE
    } else {
      checkIcon?.visibility = View.VISIBLE
      oneKeyCleanSize?.visibility = View.VISIBLE
    }
    oneKeyCleanSize?.text = formatSize(cleanableSize)

    if (sf == 0L) {
      resultView1?.visibility = View.GONE
    } else {
      resultView1?.visibility = View.VISIBLE
      resultView1?.tvSize?.text = formatSize(sf)
    }
    if (ss == 0L) {
      resultView2?.visibility = View.GONE
    } else {
      resultView2?.visibility = View.VISIBLE
      resultView2?.tvSize?.text = formatSize(ss)
    }
    if (st == 0L) {
      resultView3?.visibility = View.GONE
    } else {
      resultView3?.visibility = View.VISIBLE
      resultView3?.tvSize?.text = formatSize(st)
    }
    // This is the same condition as cleanableSize being 0, so the button hides together with the
    // all-check icon.
    if (sf == 0L && ss == 0L) {
      cleanButton?.visibility = View.GONE
    } else {
      cleanButton?.visibility = View.VISIBLE
    }

  }

  private fun startSweepAnimation(target: View) {
    // Made visible before each run because onAnimationEnd sets it to INVISIBLE.
    target.visibility = View.VISIBLE
    if (sweepAnimator == null) {
      // Moves from -900 to 900 px along X. With the 2000 ms restart, a sweep begins about every
      // 2.5 s.
      sweepAnimator = ObjectAnimator.ofFloat(
        target, View.TRANSLATION_X,
        -900f, 900f
      ).apply {
        duration = 500                  // 越小越快，越大越慢
        addListener(object : AnimatorListenerAdapter() {
          // Hides the highlight and replays it 2 s later. This also runs after cancel(), because
          // Animator delivers onAnimationEnd after onAnimationCancel, so stopSweepAnimation removes
          // the restart after cancelling.
          override fun onAnimationEnd(animation: Animator?) {
            target.visibility = View.INVISIBLE
            target.postDelayed(sweepRestart, 2000)
          }
        })
      }
    }
    sweepAnimator?.start()
  }

  private fun stopSweepAnimation() {
    sweepAnimator?.let {
      // Cancels only a running sweep. The restart pending between sweeps is still removed on the
      // next line.
      if (it.isRunning) it.cancel()
    }
    // The restart was posted on the animation target, which is lightBg at both call sites, so it
    // is removed from the same view.
    lightBg?.removeCallbacks(sweepRestart)
  }

  private fun refreshCheckIcons() {
    resultView1?.ivCheck?.setImageResource(
      if (firstChecked) R.drawable.ic_check_selected
      else R.drawable.ic_check_normal
    )
    resultView2?.ivCheck?.setImageResource(
      if (secondChecked) R.drawable.ic_check_selected
      else R.drawable.ic_check_normal
    )
    checkIcon?.setImageResource(
      if (allChecked) R.drawable.ic_check_selected
      else R.drawable.ic_check_normal
    )
    // Every check change ends here, so the clean button's state and the sweep follow the icons.
    refreshCleanButton()
  }

  private fun showEntranceAnimation() {
    cleanButton?.visibility = View.VISIBLE
    // requireContext throws if the fragment is detached. Its only caller, showResult, first checks
    // isAdded.
    val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.clean_item_entrance_anim)
    cleanButton?.startAnimation(anim)
  }

  companion object {
    @JvmStatic
    fun updateHeight(fragment: ShortVideoCleanFragment, animation: ValueAnimator) = fragment.onHeightAnimationUpdate(animation)
  }

  private fun onHeightAnimationUpdate(animation: ValueAnimator) {
    val layoutParams = headerContainer?.layoutParams
    // The cast requires the animator to produce Float values. The value is truncated before toPx,
    // so 120.7 becomes 120.
    val height = animation.animatedValue as Float
    layoutParams?.height = height.toInt().toPx()
    headerContainer?.layoutParams = layoutParams
  }


  /**
   * 清理扫描到的垃圾（按选中项）。
   */
  private fun onCleanClick(view: View) {
    WallpaperHolder.getInstance().setMode(2)
    // Cleans using the flags as they are at the moment of the tap.
    JunkCleaner.instance().clean(allChecked, firstChecked, secondChecked)
    // Adds the size from the last refresh, which matches the flags just passed to clean.
    AppConfig.cleanedSize += selectedSize
    stopSweepAnimation()
    // Adds 200 ms for each checked, visible row that slides out. Two rows give 400 ms and none
    // gives 0, so the result screen opens once the slides finish.
    var delay = 0L
    if (firstChecked && resultView1?.visibility == View.VISIBLE) {
      delay += 200
      // Slides the row off to the left by a full screen width.
      resultView1?.animate()?.translationX(-DisplayUtil.screenWidth.toFloat())?.setDuration(200)?.start()
    }
    if (secondChecked && resultView2?.visibility == View.VISIBLE) {
      delay += 200
      resultView2?.animate()?.translationX(-DisplayUtil.screenWidth.toFloat())?.setDuration(200)?.start()
    }
    runDelayed(delay) {
      // If the fragment lost its activity during the delay, no result screen starts.
      activity?.let {
        ResultActivity.start(
          it,
          19,
          selectedSize,
          true,
          isPlayCleanAnim = true
        )
      }
    }

  }


  private fun onFirstCheckClick(view: View) {
    firstChecked = !firstChecked
    // Re-derives allChecked so the invariant holds after the toggle.
    allChecked = firstChecked && secondChecked
    refreshCheckIcons()
  }

  private fun onSecondCheckClick(view: View) {
    secondChecked = !secondChecked
    allChecked = firstChecked && secondChecked
    refreshCheckIcons()
  }

  private fun onAllCheckClick(view: View) {
    // Forces both rows to the new value. For example, first true and second false gives allChecked
    // false, which flips to true and checks both.
    allChecked = !allChecked
    firstChecked = allChecked
    secondChecked = allChecked
    refreshCheckIcons()
  }

  private fun onOpenSettingsClick(view: View) {
    // Set before the ad opens, so the resume that follows it recomputes the third row.
    awaitingResult = true
    AdShower().show(requireActivity(), 105, false)
  }

  override fun onDestroyView() {
    // Cancelling runs onAnimationEnd, which posts a restart. stopSweepAnimation removes that
    // restart too, so no sweep runs after the view is gone. Removing the listeners leaves the kept
    // animator with no listener holding the old view.
    stopSweepAnimation()
    sweepAnimator?.removeAllListeners()
    super.onDestroyView()
  }
}
