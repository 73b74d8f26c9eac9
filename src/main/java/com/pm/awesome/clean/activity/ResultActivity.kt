/*
 * Shows the result screen after a cleaning task. The companion's start passes the task type, an
 * amount and two flags as intent extras, and onCreate reads them back to fill the title and the
 * result texts for that type. onCreate then picks up to two other tasks to recommend on the
 * proposal cards. The result views are hidden and later brought back by hideResultViews and
 * playFinishAnimation, either at once or after a Lottie animation ends. Both helpers work on the
 * activity's lazily looked-up views, and a scroll listener fades the toolbar background in as the
 * content scrolls.
 */
package com.pm.awesome.clean.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.airbnb.lottie.LottieAnimationView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.notification.NtfService
import com.pm.awesome.clean.task.manager.BatteryCleanManager
import com.pm.awesome.clean.task.manager.TaskManager
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.DisplayUtil
import com.pm.awesome.clean.utils.UsbUtil
import com.pm.awesome.clean.widget.AnimationEndCallback
import com.pm.awesome.clean.widget.ResultProposalView
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.formatDuration
import com.pm.awesome.clean.utils.formatSizeParts

import java.util.Locale

class ResultActivity : BaseActivity() {
    companion object {
        /**
         * The extras are stored under the keys onCreate reads, so any key renamed here must be
         * renamed there too; fromNtf is stored as "from_ntf". If starting fails, the exception is
         * swallowed before finish is reached, so the calling activity stays open.
         */
        fun start(
            activity: Activity,
            type: Int,
            size: Long,
            finish: Boolean = false,
            fromNtf: Boolean = false,
            isPlayCleanAnim: Boolean = false
        ) {
            try {
                val intent = Intent(activity, ResultActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("size", size)
                intent.putExtra("isPlayCleanAnim", isPlayCleanAnim)
                intent.putExtra("from_ntf", fromNtf)
                activity.startActivity(intent)
                // This must come right after startActivity so it applies to this transition; the
                // first resource is the enter animation and the second the exit animation.
                activity.overridePendingTransition(
                    R.anim.activity_anim_silent,
                    R.anim.activity_from_bottom_to_top
                )
                if (finish) {
                    activity.finish()
                }
            } catch (e: java.lang.Exception) {

            }

        }

        /**
         * Shrinks the finish image to 40% while moving it up 205 dp. Over the same 600 ms, the
         * scroll view moves up by the navigation height, and end is invoked when the set ends.
         */
        fun playFinishAnimation(activity: ResultActivity, end: () -> Unit) {
            // One animator holds all three property holders, so the scale and the upward move run
            // in step; the negative dp value moves the image up.
            val animImgScaleX = ObjectAnimator.ofPropertyValuesHolder(
                activity.finishImg, PropertyValuesHolder.ofFloat(
                    View.SCALE_X,
                    1.0f, 0.4f
                ), PropertyValuesHolder.ofFloat(
                    View.SCALE_Y,
                    1.0f, 0.4f
                ), PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y,
                    0f, AppUtils.dp2px(-205, activity).toFloat()
                )
            ).apply {
                duration = 600L
            }

            // The scroll view is lifted by DisplayUtil.navHeight pixels, over the same 600 ms as
            // the image animator.
            val animScrollView = ObjectAnimator.ofPropertyValuesHolder(
                activity.nestedScrollView, PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y, 0f,
                    -DisplayUtil.navHeight.toFloat()
                )
            ).apply { duration = 600L }
            val mAnimatorSet = AnimatorSet()
            mAnimatorSet.playTogether(animImgScaleX, animScrollView)
            mAnimatorSet.addListener(AnimationEndCallback(end))
            mAnimatorSet.start()
        }

        fun hideResultViews(activity: ResultActivity, callback: (() -> Unit)? = null) {
            // 200 ms later the finish image shrinks into the header, where the header's own icon
            // takes its place; the header and the texts come back (the texts slide up from their
            // offset) and callback runs.
            AppUtils.postDelayed(200) {
                playFinishAnimation(activity) {
                    activity.finishImg.visibility = View.GONE
                    activity.headerContainer.visibility = View.VISIBLE
                    activity.ivResult.visibility = View.VISIBLE
                    activity.resultText.visibility = View.VISIBLE
                    activity.tipText.visibility = View.VISIBLE
                    activity.resultText.animate().translationY(0f).setDuration(300L).start()
                    activity.tipText.animate().translationY(0f).setDuration(300L).start()
                    callback?.invoke()
                }
            }
            // These steps run at once, before the 200 ms delay, so the views are already hidden on
            // the first frame. INVISIBLE keeps their layout space, so nothing shifts when they
            // become visible again.
            activity.headerContainer.visibility = View.INVISIBLE
            activity.ivResult.visibility = View.INVISIBLE

            activity.resultText.visibility = View.INVISIBLE
            activity.tipText.visibility = View.INVISIBLE
            // This 36 dp offset is the distance that the 300 ms animate() calls in the delayed
            // block slide back to zero.
            activity.resultText.translationY = AppUtils.dp2px(36, activity)
            activity.tipText.translationY = AppUtils.dp2px(36, activity)
        }

        /**
         * The alpha ramps linearly from 0 at the top to 1 at the threshold and is clamped outside
         * that range. For a 360 px threshold, scrollY 90 gives 0.25 and scrollY 180 gives 0.5,
         * while scrollY 400 gives 1.
         */
        private fun updateToolbarAlpha(
            activity: ResultActivity,
            toolbarAlphaCriticalVal: Float,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            when {
                scrollY <= 0 -> activity.toolbarBgView.alpha = 0.0f
                (scrollY > toolbarAlphaCriticalVal) -> activity.toolbarBgView.alpha = 1.0f
                else -> activity.toolbarBgView.alpha = (scrollY / toolbarAlphaCriticalVal).toFloat()
            }
        }
    }

    /**
     * This is read from the intent in onCreate, and it decides whether the Lottie animation plays
     * before the result views are revealed.
     */
    private var playCleanAnim = false
    private val topBack by lazy {
        findViewById<View>(R.id.top_back)
    }
    private val topBar by lazy {
        findViewById<View>(R.id.top_bar)
    }
    private val proposal1 by lazy {
        findViewById<ResultProposalView>(R.id.task_proposal_1)
    }
    private val proposal2 by lazy {
        findViewById<ResultProposalView>(R.id.task_proposal_2)
    }

    private val nestedScrollView by lazy {
        findViewById<NestedScrollView>(R.id.result_nested_view)
    }
    private val headerContainer by lazy {
        findViewById<View>(R.id.header_container)
    }
    private val ivResult by lazy {
        findViewById<View>(R.id.iv_result)
    }
    /**
     * This default of 15 is kept when the intent has no "type" extra, so such a launch takes the
     * branch for type 15. The value also keeps the same task type off the recommendation cards.
     */
    private var resultType = 15
    private var handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    private val toolbarBgView by lazy {
        findViewById<View>(R.id.toolbar_bg_view)
    }
    private val topTitle by lazy {
        findViewById<TextView>(R.id.top_title)
    }

    private val resultText by lazy {
        findViewById<TextView>(R.id.tv_result)
    }

    private val tipText by lazy {
        findViewById<TextView>(R.id.tv_tip)
    }
    private val finishImg by lazy {
        findViewById<ImageView>(R.id.result_finish_img)
    }

    val lottieAnim by lazy {
        findViewById<LottieAnimationView>(R.id.base_clean_lottie_anim)
    }

    /**
     * hasOpenSource is set from the "from_ntf" extra in onCreate. When it is true, back goes to
     * MainActivity through AppUtils instead of the normal back behaviour.
     */
    override fun onBackPressed() {
        if (hasOpenSource) {
            AppUtils.startActivity(this, MainActivity::class.java, true)
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The threshold is computed once, and the listener below passes it on every scroll event.
        val toolbarAlphaCriticalVal = AppUtils.dp2px(120, this)
        nestedScrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            updateToolbarAlpha(
                this, toolbarAlphaCriticalVal, v, scrollX, scrollY, oldScrollX, oldScrollY
            )
        }
        // This is called before TaskManager.tasks is read further down to build the recommendation
        // list.
        TaskManager.getInstance()?.refreshTasks()
        // The top back button repeats the onBackPressed rule. Its else branch calls the superclass
        // method directly, which leads to the same result.
        topBack.setOnClickListener {
            if (hasOpenSource) {
                AppUtils.startActivity(this, MainActivity::class.java, true)
            } else super.onBackPressed()
        }
        // When an extra is missing, the current value is kept: the type stays 15, the size becomes
        // 0, and both flags keep their field values.
        resultType = intent.getIntExtra("type", resultType)
        val size = intent.getLongExtra("size", 0)

        hasOpenSource = intent.getBooleanExtra("from_ntf", hasOpenSource)
        playCleanAnim = intent.getBooleanExtra("isPlayCleanAnim", playCleanAnim)
        // The risk tip is set first as the default. Each no-result branch overwrites it, while
        // branches such as 26 keep it.
        tipText.text = getString(R.string.there_are_risks)
        // Each type sets its own title and result text. Types not listed fall to the empty else
        // branch and change neither.
        when (resultType) {
            14 -> {
                topTitle.text = getString(R.string.phone_one_click_clean)
                //有垃圾的情况
                if (size > 0) {
                    // The first two parts returned by formatSizeParts fill the two placeholders of
                    // the junk result string.
                    val result = size.formatSizeParts()
                    resultText.text = getString(R.string.junk_clean_result, result[0], result[1])
                    // Only this branch, type 14 with a positive size, lowers the stored junk total
                    // by the cleaned amount and calls NtfService.launchService.
                    AppConfig.junkSize -= size
                    NtfService.launchService(this, "result init view")
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }

            }
            24 -> {
                topTitle.text = getString(R.string.battery_clean_title)
                if (size > 0) {
                    // For the battery type, size is formatted as a duration rather than as bytes.
                    resultText.text = getString(
                        R.string.battery_clean_result, size.formatDuration()
                    )
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }
            23 -> {
                topTitle.text = getString(R.string.cooling_clean)
                resultText.text = getString(R.string.result_cooling_title)
                tipText.text = getString(R.string.result_cooling_tip)
            }
            18 -> {
                topTitle.text = getString(R.string.deep_clean)

                if (size > 0) {
                    val result = size.formatSizeParts()
                    resultText.text = getString(R.string.junk_clean_result, result[0], result[1])
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }
            27 -> {
                topTitle.text = getString(R.string.qq_clean)
                if (size > 0) {
                    val result = size.formatSizeParts()
                    resultText.text = getString(R.string.junk_clean_result, result[0], result[1])
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }
            15 -> {
                topTitle.text = getString(R.string.phone_acceleration)
                // cleanSize is the passed size minus the memory in use now. It can be zero or
                // negative, and both cases lead to the no-result text. For example, size 3,000
                // with 2,800 in use gives 200.
                val cleanSize = size - AppUtils.getUsedMemory(this)
                // Formatted with a '.' decimal separator whatever the locale, so the "0.00" check
                // below catches a zero amount.
                val cleanSizeMb =
                    String.format(Locale.US, "%.2f", cleanSize * 1.0f / AppUtils.getMemoryUnit())
                //有垃圾的情况
                if (cleanSize > 0 && cleanSizeMb != "0.00") {
                    // A positive amount still counts as nothing if it formats to "0.00". For
                    // example, if getMemoryUnit returns 1,048,576, a cleanSize of 4,000 gives
                    // about 0.0038 and so "0.00", which shows the no-result text. A cleanSize of
                    // 524,288 gives "0.50", which is shown.
                    resultText.text =
                        getString(R.string.acceleraction_rasult, cleanSizeMb)
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }
            //清理短视频
            19 -> {
                topTitle.text = getString(R.string.short_video_clean_title)
                if (size > 0) {
                    val result = size.formatSizeParts()
                    resultText.text = getString(R.string.junk_clean_result, result[0], result[1])
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }

            //清理微信
            16 -> {
                topTitle.text = getString(R.string.wechat_clean)
                if (size > 0) {
                    val result = size.formatSizeParts()
                    resultText.text = getString(R.string.junk_clean_result, result[0], result[1])
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }
            //卸载应用
            26 -> {
                topTitle.text = getString(R.string.unInstall_app)
                // Size is passed straight in as the format argument, with no zero branch, so a
                // size of 0 still uses the uninstall result string.
                resultText.text = getString(R.string.unInstall_app_result, size)
            }

            28 -> {
                topTitle.text = getString(R.string.notification_clean)
                if (size > 0) {
                    // Here size is the format argument itself, not a formatted byte amount.
                    resultText.text =
                        getString(R.string.notification_clean_result, size)
                } else {
                    //无垃圾的情况
                    resultText.text = getString(R.string.result_no_clean_junk)
                    tipText.text = getString(R.string.result_no_clean_junk2)
                }
            }

            else -> {

            }
        }
        // This is null when TaskManager has no instance, which leaves both cards unfilled.
        // Otherwise it holds the ids of TaskManager.tasks in list order, without id 17.
        val integers: ArrayList<Int>? = if (TaskManager.getInstance() == null) {
            null
        } else {
            ArrayList<Int>().apply {
                TaskManager.tasks.forEach {
                    //类型17的任务不作推荐
                    if (it.id == 17) return@forEach
                    add(it.id)
                }
            }
        }

        // randomArray holds indices into integers, and trashArray holds the task ids at those
        // indices, in the order they were picked.
        val randomArray = ArrayList<Int>()
        val trashArray = ArrayList<Int>()

        if (integers != null) {
            //随机选出两个不同的推荐任务
            // Goes through the indices in random order and stops once two pass the filters; with
            // fewer eligible ids, fewer cards are filled.
            for (r in integers.indices.shuffled()) {
                val taskCardType = integers[r]
                // A task is skipped if it is the type just shown. Type 25 is also skipped when no
                // USB device is counted, and type 24 when the battery manager's count is zero or
                // less.
                if (taskCardType == resultType) {
                    continue
                }
                if (taskCardType == 25) {
                    if (UsbUtil.getDeviceCount(this) <= 0) {
                        continue
                    }
                }
                if (taskCardType == 24) {
                    if (BatteryCleanManager.getInstance().getCount() <= 0) {
                        continue
                    }
                }

                var isNew = true
                for (tmp: Int in randomArray) {
                    if (r == tmp) {
                        isNew = false
                        break
                    }
                }

                if (isNew) {
                    randomArray.add(r)
                }
                if (randomArray.size >= 2) {
                    break
                }
            }
        }
        // Each picked index is turned into its task id. When integers is null, randomArray is
        // empty and nothing is added.
        randomArray.forEach {
            if (integers == null) return@forEach
            trashArray.add(integers[it])
        }
        // proposal1 is filled first, and proposal2 only when a second id was found. A card without
        // an id gets no setData call.
        if (trashArray.size > 0) {
            proposal1.setData(trashArray[0])
        }
        if (trashArray.size > 1) {
            proposal2.setData(trashArray[1])
        }
        // Without the clean animation the result views start hidden right away. Otherwise the top
        // bar and finish image are removed until the animation ends, and the result views then
        // come in the same way.
        if (!playCleanAnim) {
            hideResultViews(this)
        } else {
            topBar.visibility = View.GONE
            finishImg.visibility = View.GONE
            // Images referenced by the animation JSON are looked up in this assets folder, so it
            // is set along with the animation before playback.
            lottieAnim.setImageAssetsFolder("base_clean_junk_images")
            lottieAnim.setAnimation("base_clean_junk_anim.json")
            // The listener is added before playAnimation, so the end event cannot be missed. Its
            // callback reveals the top bar again and starts the same hide-and-reveal sequence.
            lottieAnim.addAnimatorListener(AnimationEndCallback {
                lottieAnim.visibility = View.GONE
                topBar.visibility = View.VISIBLE
                hideResultViews(this)
            })
            lottieAnim.playAnimation()
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler before the
        // activity goes away.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
