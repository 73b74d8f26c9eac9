/*
 * Shows the WeChat junk sizes held by the WeChatManager singleton on one card, and lets the user
 * delete unused files and mini program cache in place or open separate screens for downloads,
 * audio and images. initViews wires the clicks and fills the card, and markResumed refills it each
 * time the fragment is marked resumed. refreshSizeViews writes every size label and switches each
 * row between its size and its empty view, then updateCleanButton sums the checked categories to
 * label and enable the clean button. While something is selected, a light view sweeps in a loop
 * driven by one shared ObjectAnimator and a main-looper Handler, and stopLightAnimation and
 * onDestroyView clear both.
 */
package com.pm.awesome.clean.wechat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AdShower
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder

class WeChatCleanCardFragment : BaseFragment() {

    /**
     * Public so the host can set it before the audio row is tapped; onItem2Click only forwards it
     * to WeChatAudioCleanActivity.start2.
     */
    var isPro = false

    private val imgAd by lazy { findViewById<RelativeLayout>(R.id.ad_container) }
    private val tvCanCleanSize by lazy { findViewById<TextView>(R.id.tv_can_clean_size) }
    private val tvCanCleanSizeUnit by lazy { findViewById<TextView>(R.id.tv_can_clean_size_unit) }
    private val tvSize by lazy { findViewById<TextView>(R.id.tv_size) }
    private val tvSizeUnusedFile by lazy { findViewById<TextView>(R.id.tv_size_unused_file) }
    private val tvSizeMinProgram by lazy { findViewById<TextView>(R.id.tv_size_min_program) }
    private val ivCheckUnusedFile by lazy { findViewById<ImageView>(R.id.iv_check_unused_file) }
    private val ivCheckMinProgram by lazy { findViewById<ImageView>(R.id.iv_check_min_program) }
    private val btnCleanWechatNormalCache by lazy { findViewById<TextView>(R.id.btn_clean_wechat_normal_cache) }
    private val rlBtnContainer by lazy { findViewById<android.view.View>(R.id.rl_btn_container) }
    private val lightBgView by lazy { findViewById<android.view.View>(R.id.light_bg) }

    /**
     * Built on the first startLightAnimation and reused for every later sweep; its target view is
     * fixed at creation, which holds because every caller passes lightBgView.
     */
    private var animator: Animator? = null

    private val tvSize1 by lazy { findViewById<TextView>(R.id.tv_size_1) }
    private val tvSize2 by lazy { findViewById<TextView>(R.id.tv_size_2) }
    private val tvSize3 by lazy { findViewById<TextView>(R.id.tv_size_3) }
    private val rlItem1 by lazy { findViewById<android.view.View>(R.id.rl_item_1) }
    private val rlItem2 by lazy { findViewById<android.view.View>(R.id.rl_item_2) }
    private val rlItem3 by lazy { findViewById<android.view.View>(R.id.rl_item_3) }
    private val ivDetail1 by lazy { findViewById<ImageView>(R.id.iv_detail_1) }
    private val ivDetail2 by lazy { findViewById<ImageView>(R.id.iv_detail_2) }
    private val ivDetail3 by lazy { findViewById<ImageView>(R.id.iv_detail_3) }
    private val llClean1 by lazy { findViewById<android.view.View>(R.id.ll_clean_1) }
    private val llClean4 by lazy { findViewById<android.view.View>(R.id.ll_clean_4) }
    private val llClean5 by lazy { findViewById<android.view.View>(R.id.ll_clean_5) }
    private val llClean6 by lazy { findViewById<android.view.View>(R.id.ll_clean_6) }
    private val llMinProgram by lazy { findViewById<android.view.View>(R.id.ll_min_program) }
    private val viewShadowLine by lazy { findViewById<android.view.View>(R.id.view_shadow_line) }
    private val lineRestBottom by lazy { findViewById<android.view.View>(R.id.line_rest_bottom) }
    private val llWeChatUnused by lazy { findViewById<android.view.View>(R.id.ll_we_chat_unused) }

    /**
     * Both categories start selected; updateCleanButton reads these flags to size the button and
     * onCleanButtonClick reads them to decide which file lists get deleted.
     */
    private var unusedFileChecked = true
    private var minProgramChecked = true

    /**
     * Carries only the two-second restart posted by LoopAnimationListener, which is why
     * stopLightAnimation can clear every message on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Hides the light after each sweep and restarts it two seconds later
    private inner class LoopAnimationListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            view.visibility = View.INVISIBLE
            handler.postDelayed({ startLightAnimation(view) }, 2000)
        }
    }

    override fun getLayoutId() = R.layout.fragment_wechat_clean_card

    override fun initViews() {
        rlItem1?.setOnClickListener { onItem1Click(it) }
        rlItem2?.setOnClickListener { onItem2Click(it) }
        rlItem3?.setOnClickListener { onItem3Click(it) }
        // Fills the labels before the checkbox and button listeners are attached, so the first
        // button label reflects both categories checked.
        refreshSizeViews()
        ivCheckUnusedFile?.setOnClickListener { onUnusedFileCheckClick(it) }
        ivCheckMinProgram?.setOnClickListener { onMinProgramCheckClick(it) }
        btnCleanWechatNormalCache?.setOnClickListener { onCleanButtonClick(it) }
    }

    override fun markResumed() {
        super.markResumed()
        // Skips the refresh when the fragment is not attached to an activity, so the view lookups
        // and string reads in refreshSizeViews never run without a host.
        if (!isAdded) return

        refreshSizeViews()
    }

    /**
     * A size of zero or below only shows the no-junk toast; otherwise the download row hands off
     * to AdShower with 106 instead of opening a screen itself.
     */
    fun onItem1Click(view: View) {
        if (WeChatManager.getInstance().downloadSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            AdShower().show(requireActivity(), 106, false)
        }
    }

    fun onItem2Click(view: View) {
        if (WeChatManager.getInstance().audioSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            // The audio row forwards isPro and 0 to start2.
            WeChatAudioCleanActivity.start2(requireActivity(), isPro, 0)
        }
    }

    fun onItem3Click(view: View) {
        if (WeChatManager.getInstance().imageSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            // The image row passes 1 to WeChatImageCleanActivity.start.
            WeChatImageCleanActivity.start(requireActivity(), 1)
        }
    }

    /**
     * Flips the unused-file selection and swaps its icon; nothing is deleted until the clean
     * button is pressed.
     */
    fun onUnusedFileCheckClick(view: View) {
        unusedFileChecked = !unusedFileChecked
        ivCheckUnusedFile?.setImageResource(if (unusedFileChecked) R.drawable.ic_check_selected else R.drawable.ic_check_normal)
        updateCleanButton()
    }

    fun onMinProgramCheckClick(view: View) {
        minProgramChecked = !minProgramChecked
        ivCheckMinProgram?.setImageResource(if (minProgramChecked) R.drawable.ic_check_selected else R.drawable.ic_check_normal)
        updateCleanButton()
    }
    fun onCleanButtonClick(view: View) {
        // Backs up the disabled button: with both boxes unchecked the selected size is zero, and
        // updateCleanButton already disables the button in that case.
        if (!unusedFileChecked && !minProgramChecked) {
            activity?.let { AppUtils.showToast(it, requireActivity().getString(R.string.no_select_file)) }
            return
        }
        // Read before the loops below reset them to zero; with 3 MB unused and 2 MB mini program
        // both checked, total ends at 5 MB.
        val unusedSize = WeChatManager.getInstance().unusedSize
        val programSize = WeChatManager.getInstance().minProgramSize
        var total = 0L
        if (unusedFileChecked) {
            val m = WeChatManager.getInstance()
            for (file in m.unusedFiles) {
                try {
                    // Deletion runs on the calling thread and the result of delete is not read, so
                    // the list and size are cleared afterwards whatever happened to each file.
                    if (file.exists()) file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.e("WeChatManager", "cleanUnusedFiles: " + file.absolutePath)
            }
            // Emptying the list and zeroing the size keeps the manager in step with the refreshed
            // card, so a second press finds nothing in this category.
            m.unusedFiles.clear()
            m.unusedSize = 0
            total += unusedSize
        }
        if (minProgramChecked) {
            val m = WeChatManager.getInstance()
            for (file in m.minProgramFiles) {
                try {
                    if (file.exists()) file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.e("WeChatManager", "cleanMinProgramCache: " + file.absolutePath)
            }
            m.minProgramFiles.clear()
            m.minProgramSize = 0
            total += programSize
        }
        // Adds this run to the running cleaned total kept in AppConfig.
        AppConfig.updateCleanedSize(AppConfig.cleanedSize() + total)
        // Redrawn before leaving, so the card shows zeroed sizes and hides the whole section once
        // both categories are empty.
        refreshSizeViews()
        // The result screen opens only when the host is WeChatCleanActivity, whose hasOpenSource
        // flag is passed along with the total.
        if (requireActivity() is WeChatCleanActivity) {
            ResultActivity.start(requireActivity(), 16, total, false, (requireActivity() as WeChatCleanActivity).hasOpenSource, true)
        }
        val holder = WallpaperHolder.holder()
        holder.update(0)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCleanButton() {
        if (!isAdded) return
        var selectedSize = 0L
        if (unusedFileChecked) {
            selectedSize += WeChatManager.getInstance().unusedSize
        }
        if (minProgramChecked) {
            selectedSize += WeChatManager.getInstance().minProgramSize
        }
        if (selectedSize != 0L) {
            val clickWechatCleanBtn = getString(R.string.clean_junk)
            val cleanWechatSizeArray = AppUtils.formatSizeArray(selectedSize)
            btnCleanWechatNormalCache?.text = getString(R.string.junk_clean_show, cleanWechatSizeArray[0], cleanWechatSizeArray[1])
        } else {
            btnCleanWechatNormalCache?.text = getString(R.string.clean)
        }
        // Enabled and clickable both follow a nonzero selection, and the light plays only in that
        // same case.
        btnCleanWechatNormalCache?.isEnabled = selectedSize != 0L
        btnCleanWechatNormalCache?.isClickable = selectedSize != 0L
        val light = getLightBg()
        light?.let { if (selectedSize != 0L) startLightAnimation(it) else stopLightAnimation(it) }
    }

    private fun refreshSizeViews() {
        val wechatSizeArray = AppUtils.formatSizeArray(WeChatManager.getInstance().totalSize())
        tvCanCleanSize?.text = wechatSizeArray[0]
        tvCanCleanSizeUnit?.text = wechatSizeArray[1]
        val unusedSize = WeChatManager.getInstance().unusedSize
        val programSize = WeChatManager.getInstance().minProgramSize
        tvSize?.text = AppUtils.formatSize(unusedSize + programSize)
        tvSizeUnusedFile?.text = AppUtils.formatSize(unusedSize)
        tvSizeMinProgram?.text = AppUtils.formatSize(programSize)
        tvSize1?.text = AppUtils.formatSize(WeChatManager.getInstance().downloadSize)
        tvSize2?.text = AppUtils.formatSize(WeChatManager.getInstance().audioSize)
        tvSize3?.text = AppUtils.formatSize(WeChatManager.getInstance().imageSize)
        // Updates the button from the sizes just written, before the visibility pass below decides
        // whether the button is shown at all.
        updateCleanButton()

        val downloadSize = WeChatManager.getInstance().downloadSize
        val audioSize = WeChatManager.getInstance().audioSize
        val imageSize = WeChatManager.getInstance().imageSize

        // Item 1
        if (downloadSize == 0L) {
            tvSize1?.visibility = View.GONE
            ivDetail1?.visibility = View.GONE
            llClean4?.visibility = View.VISIBLE
        } else {
            tvSize1?.visibility = View.VISIBLE
            ivDetail1?.visibility = View.VISIBLE
            llClean4?.visibility = View.GONE
            tvSize1?.text = AppUtils.formatSize(downloadSize)
        }

        // Item 2
        if (audioSize == 0L) {
            tvSize2?.visibility = View.GONE
            ivDetail2?.visibility = View.GONE
            llClean5?.visibility = View.VISIBLE
        } else {
            tvSize2?.visibility = View.VISIBLE
            ivDetail2?.visibility = View.VISIBLE
            llClean5?.visibility = View.GONE
            tvSize2?.text = AppUtils.formatSize(audioSize)
        }

        // Item 3
        if (imageSize == 0L) {
            tvSize3?.visibility = View.GONE
            ivDetail3?.visibility = View.GONE
            llClean6?.visibility = View.VISIBLE
        } else {
            tvSize3?.visibility = View.VISIBLE
            ivDetail3?.visibility = View.VISIBLE
            llClean6?.visibility = View.GONE
            tvSize3?.text = AppUtils.formatSize(imageSize)
        }

        val unused2 = WeChatManager.getInstance().unusedSize
        val program2 = WeChatManager.getInstance().minProgramSize
        // With both categories empty the whole clean section and button are hidden and the light
        // is stopped, overriding whatever updateCleanButton just did.
        if (unused2 == 0L && program2 == 0L) {
            llMinProgram?.visibility = View.GONE
            llWeChatUnused?.visibility = View.GONE
            tvSize?.visibility = View.GONE
            llClean1?.visibility = View.VISIBLE
            rlBtnContainer?.visibility = View.GONE
            btnCleanWechatNormalCache?.visibility = View.GONE
            getLightBg()?.let { stopLightAnimation(it) }
            lineRestBottom?.visibility = View.GONE
        } else {
            tvSize?.visibility = View.VISIBLE
            llClean1?.visibility = View.GONE
            btnCleanWechatNormalCache?.visibility = View.VISIBLE
            rlBtnContainer?.visibility = View.VISIBLE
            lineRestBottom?.visibility = View.VISIBLE
            // Each row is shown only while its own size is nonzero.
            llMinProgram?.visibility = if (program2 == 0L) View.GONE else View.VISIBLE
            llWeChatUnused?.visibility = if (unused2 == 0L) View.GONE else View.VISIBLE
            tvSizeUnusedFile?.text = AppUtils.formatSize(unused2)
            tvSizeMinProgram?.text = AppUtils.formatSize(program2)
            // The shadow line is hidden when only one row remains; this method never makes it
            // visible again.
            if (unused2 == 0L || program2 == 0L) {
                viewShadowLine?.visibility = View.GONE
            }
        }
    }

    private fun getLightBg() = lightBgView

    private fun startLightAnimation(v: View) {
        // The view is made visible here because LoopAnimationListener hides it at the end of every
        // sweep.
        v.visibility = View.VISIBLE
        if (animator == null) {
            // Sweeps from -600 to 600 pixels of horizontal offset in 500 ms; together with the
            // two-second pause in the listener, one cycle takes about 2.5 seconds.
            animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, -600f, 600f).apply {
                duration = 500
                addListener(LoopAnimationListener(v))
            }
        }
        animator?.start()
    }

    private fun stopLightAnimation(v: View) {
        // Hides the light at once, even when no animation is running.
        v.visibility = View.INVISIBLE
        // Cancelling runs LoopAnimationListener, which queues a restart; clearing every pending
        // post on this handler afterwards drops it. This handler is used only for the light loop,
        // so passing null removes nothing else.
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        // Stopping before dropping the listeners lets the cancel's end callback post its restart
        // and have it cleared, and removing the listeners afterwards means a later end cannot
        // queue another restart once the view is gone.
        getLightBg()?.let { stopLightAnimation(it) }
        animator?.removeAllListeners()
        super.onDestroyView()
    }
}
