/*
 * Builds a screen of feature entries, each of which starts a feature through a FunctionController
 * by passing an integer code, plus a settings icon that opens PersonalActivity. Each view field is
 * looked up on first access and kept, and initViews attaches a click listener to every view that
 * resolves. Six entries clear the scan-completed flag in AppConfig before starting their feature,
 * while the other six call startFunction directly.
 */
package com.pm.awesome.clean.fragment

import android.widget.ImageView
import com.pm.awesome.clean.utils.AppConfig
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseFragment
import com.pm.awesome.clean.settings.PersonalActivity
import com.pm.awesome.clean.widget.HighLevelFunctionEntryView
import com.pm.awesome.clean.utils.openActivity

class HighLevelFunctionFragment : BaseFragment() {
    /**
     * The nullable cast turns a missing view into null, so the matching ?. call in initViews skips
     * it. A view of another type would throw instead. The lazy delegate stores the first result,
     * so later reads reuse it; the same holds for every view field below.
     */
    private val appUnlockEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_app_unlock) as HighLevelFunctionEntryView?
    }

    private val batteryEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_battery) as HighLevelFunctionEntryView?
    }

    private val notificationCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_notification_clean) as HighLevelFunctionEntryView?
    }

    private val qqCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_qq_clean) as HighLevelFunctionEntryView?
    }

    private val uninstallAppEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_uninstall_app) as HighLevelFunctionEntryView?
    }

    private val riskEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_risk) as HighLevelFunctionEntryView?
    }

    private val wechatCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_wechat_clean) as HighLevelFunctionEntryView?
    }

    private val shortVideoCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_short_video_clean) as HighLevelFunctionEntryView?
    }

    private val videoCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_video_clean) as HighLevelFunctionEntryView?
    }

    private val imgCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_img_clean) as HighLevelFunctionEntryView?
    }

    private val installationEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_installation) as HighLevelFunctionEntryView?
    }

    private val musicCleanEntry: HighLevelFunctionEntryView? by lazy {
        findView(R.id.function_music_clean) as HighLevelFunctionEntryView?
    }

    private val settingView: ImageView? by lazy {
        findView(R.id.top_setting) as ImageView?
    }

    override fun getLayoutId() = R.layout.fragment_high_level_function

    /**
     * Being lazy, requireActivity runs only on first use, which happens inside a click listener
     * while the fragment has an activity. If the fragment has no activity at that point,
     * requireActivity throws.
     */
    private val controller: FunctionController by lazy {
        HighLevelFunctionController(requireActivity())
    }

    override fun initViews() {
        // activity?. makes the click do nothing when the fragment is detached.
        settingView?.setOnClickListener {
            activity?.openActivity(PersonalActivity::class.java)
        }
        // The integer is passed to the controller unchanged, and the controller decides which
        // feature it starts.
        appUnlockEntry?.setOnClickListener {
            controller.startFunction(112)
        }
        batteryEntry?.setOnClickListener {
            controller.startFunction(113)
        }
        qqCleanEntry?.setOnClickListener {
            controller.startFunction(118)
        }
        uninstallAppEntry?.setOnClickListener {
            controller.startFunction(116)
        }
        notificationCleanEntry?.setOnClickListener {
            controller.startFunction(117)
        }

        // The flag is cleared before startFunction, so it already reads false when the feature
        // starts. The five other clearing entries below follow the same order.
        imgCleanEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(108)
        }

        installationEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(107)
        }

        musicCleanEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(110)
        }

        riskEntry?.setOnClickListener {
            controller.startFunction(115)
        }

        wechatCleanEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(101)
        }

        shortVideoCleanEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(103)
        }

        videoCleanEntry?.setOnClickListener {
            AppConfig.setScanCompleted(false)
            controller.startFunction(109)
        }

    }
}
