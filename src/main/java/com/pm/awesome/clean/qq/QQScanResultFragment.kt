/*
 * Shows the result of a chat-file scan: the total cleanable size, the junk size on the clean
 * button and three category sizes, all read from the shared ChatFileStore instance. initViews
 * wires the item and button clicks and draws once. markResumed and the deletion callback redraw
 * through refreshUi. Cleaning copies the junk list, deletes it on a new thread and opens the
 * result screen. While junk remains, a light sweep loops through animateIn, AnimationEndListener
 * and the main-thread handler, and animateOut stops it.
 */
package com.pm.awesome.clean.qq

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.wechat.WeChatAudioCleanActivity
import com.pm.awesome.clean.wechat.WeChatImageCleanActivity

import com.pm.awesome.clean.task.manager.ChatDeleteTask
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.utils.AdShower
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder

/**
 * 扫描完成，展示各项可清理大小
 */
class QQScanResultFragment : BaseFragment() {
    /**
     * Each view lookup runs once, on first access, and Kotlin lazy caches the result, null
     * included. Every use goes through ?. so a missing view just skips that update.
     */
    private val tvCanCleanSize: TextView? by lazy { findView(R.id.tv_can_clean_size) as TextView? }


    private val tvCanCleanSizeUnit: TextView? by lazy { findView(R.id.tv_can_clean_size_unit) as TextView? }

    private val tvSize: TextView? by lazy { findView(R.id.tv_size) as TextView? }
    private val btnCleanWechatNormalCache: TextView? by lazy { findView(R.id.btn_clean_wechat_normal_cache) as TextView? }
    private val rlBtnContainer: View? by lazy { findView(R.id.rl_btn_container) }
    private val lightBg: View? by lazy { findView(R.id.light_bg) }
    private val tvSize1: TextView? by lazy { findView(R.id.tv_size_1) as TextView? }
    private val tvSize2: TextView? by lazy { findView(R.id.tv_size_2) as TextView? }
    private val tvSize3: TextView? by lazy { findView(R.id.tv_size_3) as TextView? }
    private val rlItem1: View? by lazy { findView(R.id.rl_item_1) }
    private val rlItem2: View? by lazy { findView(R.id.rl_item_2) }
    private val rlItem3: View? by lazy { findView(R.id.rl_item_3) }

    private val ivDetail1: ImageView? by lazy { findView(R.id.iv_detail_1) as ImageView? }

    private val ivDetail2: ImageView? by lazy { findView(R.id.iv_detail_2) as ImageView? }

    private val ivDetail3: ImageView? by lazy { findView(R.id.iv_detail_3) as ImageView? }

    private val llClean1: View? by lazy { findView(R.id.ll_clean_1) }

    private val llClean4: View? by lazy { findView(R.id.ll_clean_4) }

    private val llClean5: View? by lazy { findView(R.id.ll_clean_5) }

    private val llClean6: View? by lazy { findView(R.id.ll_clean_6) }

    private val adContainer: RelativeLayout? by lazy { findView(R.id.ad_container) as RelativeLayout? }

    /**
     * Created on the first animateIn call and reused afterwards, so it always moves the view
     * passed on that first call.
     */
    private var animator: Animator? = null


    /**
     * Main-thread handler shared with AnimationEndListener for the two-second restart delay;
     * animateOut clears every callback on it.
     */
    val handler = Handler(Looper.getMainLooper())


    override fun getLayoutId(): Int {
        return R.layout.fragment_qq_clean_card
    }

    /**
     * Each item acts only when its category has something; a size of zero or less shows the
     * no_Junk toast instead.
     */
    private fun onItemOneClick(view: View) {
        if (ChatFileStore.getInstance().receivedSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            AdShower().show(requireActivity(), 119, false)
        }
    }

    private fun onItemTwoClick(view: View) {
        if (ChatFileStore.getInstance().audioSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            WeChatAudioCleanActivity.start2(requireActivity(), false, 1)
        }
    }

    private fun onItemThreeClick(view: View) {
        if (ChatFileStore.getInstance().mediaSize <= 0) {
            AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_Junk))
        } else {
            WeChatImageCleanActivity.start(requireActivity(), 1, appType = 1)
        }
    }

    /**
     * refreshUi runs here so the first frame shows the current store sizes; it also starts the
     * light sweep if junk exists.
     */
    override fun initViews() {
        rlItem1?.setOnClickListener( View.OnClickListener{onItemOneClick(it)})
        rlItem2?.setOnClickListener( View.OnClickListener{onItemTwoClick(it)})
        rlItem3?.setOnClickListener( View.OnClickListener{onItemThreeClick(it)})
        refreshUi()
        btnCleanWechatNormalCache?.setOnClickListener {
            onCleanButtonClick(it)
        }
    }

    private fun onCleanButtonClick(view: View) {
        // Captured before the delete thread starts, so the cleaned total and the result screen get
        // the size as it was at click time.
        val junkSize = ChatFileStore.getInstance().junkSize
        AppConfig.totalCleaned += junkSize
        // toList copies the junk file list, so the background task works on that copy. When the
        // task finishes, it calls refreshAsync to redraw from the store.
        Thread(ChatDeleteTask(ChatFileStore.getInstance(), ChatFileStore.getInstance().junkFiles.toList(), Runnable {
            refreshAsync()
        })).start()
        // Runs at once, before the delete task reports back; refreshAsync redraws again after
        // deletion.
        refreshUi()
        WallpaperHolder.getInstance().markUsed(6)
        // The result screen opens only when this fragment sits in a QQCleanActivity, whose
        // hasOpenSource flag is passed through.
        if (requireActivity() is QQCleanActivity) {
            ResultActivity.start(
                requireActivity(),
                27,
                junkSize,
                false,
                (requireActivity() as QQCleanActivity).hasOpenSource,
                true
            )
        }
    }


    private fun refreshUi() {
        // formatSizeParts returns number and unit separately so they fill two text views: index 0
        // is the number and index 1 the unit.
        val parts =
            AppUtils.formatSizeParts(ChatFileStore.getInstance().canCleanSize)
        tvCanCleanSize?.setText(parts[0])
        tvCanCleanSizeUnit?.setText(parts[1])
        tvSize?.setText(AppUtils.formatSize(ChatFileStore.getInstance().junkSize))
        sizeText1()?.text = AppUtils.formatSize(ChatFileStore.getInstance().receivedSize)
        sizeText2()?.text = AppUtils.formatSize(ChatFileStore.getInstance().audioSize)
        sizeText3()?.text = AppUtils.formatSize(ChatFileStore.getInstance().mediaSize)
        val receivedSize: Long = ChatFileStore.getInstance().receivedSize
        val audioSize: Long = ChatFileStore.getInstance().audioSize
        val mediaSize: Long = ChatFileStore.getInstance().mediaSize

        // For each category, a zero size hides the size text and detail arrow and shows the
        // matching llClean view (llClean4, 5, 6 for items 1, 2, 3). For example, audioSize 0 hides
        // tvSize2 and ivDetail2 and shows llClean5.
        if (receivedSize == 0L) {
            sizeText1()?.visibility = View.GONE
            ivDetail1?.visibility = View.GONE
            llClean4?.visibility = View.VISIBLE
        } else {
            sizeText1()?.visibility = View.VISIBLE
            ivDetail1?.visibility = View.VISIBLE
            llClean4?.visibility = View.GONE
        }
        sizeText1()?.text = AppUtils.formatSize(receivedSize)

        if (audioSize == 0L) {
            sizeText2()?.visibility = View.GONE
            ivDetail2?.visibility = View.GONE
            llClean5?.visibility = View.VISIBLE
        } else {
            sizeText2()?.visibility = View.VISIBLE
            ivDetail2?.visibility = View.VISIBLE
            llClean5?.visibility = View.GONE
        }
        sizeText2()?.text = AppUtils.formatSize(audioSize)

        if (mediaSize == 0L) {
            sizeText3()?.visibility = View.GONE
            ivDetail3?.visibility = View.GONE
            llClean6?.visibility = View.VISIBLE
        } else {
            sizeText3()?.visibility = View.VISIBLE
            ivDetail3?.visibility = View.VISIBLE
            llClean6?.visibility = View.GONE
        }
        sizeText3()?.text = AppUtils.formatSize(mediaSize)
        val junkSize: Long = ChatFileStore.getInstance().junkSize
        // The button state, the text and the light sweep all follow junkSize, not canCleanSize.
        val hasClean = junkSize != 0L
        tvSize?.visibility = if (hasClean) View.VISIBLE else View.GONE
        llClean1?.visibility = if (hasClean) View.GONE else View.VISIBLE
        cleanButton()?.setBackgroundResource(if (hasClean) R.drawable.shape_bg_one_clean else R.drawable.shape_bg_one_clean_gray)
        cleanButton()?.setEnabled(hasClean)
        cleanButton()?.setClickable(hasClean)

        // The button text is HTML: the clean_junk string, the size number inside a colored font
        // tag, then the unit, so only the number is tinted.
        if (hasClean) {
            val string: String =
                getString(R.string.clean_junk)

            val sizeParts: Array<String> =
                AppUtils.formatSizeParts(
                    junkSize
                )
            cleanButton()?.setText(
                Html.fromHtml(
                    string + " <font color=\"#00FFEF\">" + sizeParts.get(0) + "</font>" + " " + sizeParts.get(
                        1
                    )
                )
            )
        } else {
            cleanButton()?.setText(getString(R.string.clean))
        }
        // The sweep keeps looping while junkSize is non-zero; once it reaches zero, the sweep and
        // any pending restart are stopped.
        if (lightBg() != null) {
            if (hasClean) animateIn(lightBg()!!) else animateOut(lightBg()!!)
        }
    }

    /**
     * Called from the delete task's callback, so the redraw is handed to AppUtils.runDelayed with
     * no delay. Any exception, such as getString failing on a detached fragment, is printed
     * instead of propagating.
     */
    private fun refreshAsync() {
        AppUtils.runDelayed(
            0L
        ) {
            try {
                refreshUi()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    private fun sizeText1(): TextView? {
        return tvSize1
    }

    private fun sizeText2(): TextView? {
        return tvSize2
    }

    private fun sizeText3(): TextView? {
        return tvSize3
    }

    private fun cleanButton(): TextView? {
        return btnCleanWechatNormalCache
    }

    private fun lightBg(): View? {
        return lightBg
    }


    /**
     * isAdded guards refreshUi, which needs the fragment attached for getString and
     * requireActivity.
     */
    override fun markResumed() {
        super.markResumed()
        if (isAdded) {
            refreshUi()
        }
    }

    /**
     * Order matters here. Animator.cancel also fires onAnimationEnd, which makes
     * AnimationEndListener post a restart, and the removeCallbacksAndMessages(null) that follows
     * drops that post along with any earlier one.
     */
    fun animateOut(view: View?) {
        view!!.visibility = View.INVISIBLE
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
        handler!!.removeCallbacksAndMessages(null)
    }

    /**
     * Moves the view along translationX from -600 to 600 px over 500 ms. AnimationEndListener then
     * hides it and calls this again after two seconds, so the loop repeats until animateOut.
     */
    fun animateIn(view: View) {
        view.visibility = View.VISIBLE
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -600.0f, 600.0f)
            animator?.duration = 500
            animator?.addListener(AnimationEndListener(view, this))
        }
        animator?.start()
    }

    /**
     * Stops the loop first, then removes the listeners so a finishing animation cannot post
     * another restart for this destroyed view.
     */
    override fun onDestroyView() {
        if (lightBg() != null) {
            animateOut(lightBg()!!)
        }
        if (animator != null) {
            animator!!.removeAllListeners()
        }
        super.onDestroyView()
    }

}
