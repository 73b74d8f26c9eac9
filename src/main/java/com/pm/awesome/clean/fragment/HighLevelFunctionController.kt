package com.pm.awesome.clean.fragment

import android.app.Activity
import android.content.Intent
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.app_lock.LockerGuideActivity
import com.pm.awesome.clean.app_lock.LockerSettingsActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.notification_clean.NotificationCleanActivity
import com.pm.awesome.clean.qq.QQCleanActivity
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.uninstall_app.UninstallAppActivity
import com.pm.awesome.clean.utils.AppConfig

/** Opens a feature by its function code. */
interface FunctionController {
    fun startFunction(code: Int)
}

/**
 * The "more" grid's codes: 101 WeChat, 103 short video, 107 APK, 108 images, 109 video, 110 music
 * (the last four are deep-clean pages picked by clean_type), 112 app lock, 113 battery, 115 risk,
 * 116 uninstall, 117 notification clean, 118 QQ. Scan screens get from_home_function.
 */
class HighLevelFunctionController(private val activity: Activity) : FunctionController {

    override fun startFunction(code: Int) {
        // A code not listed here, such as 102 or 104, opens nothing.
        when (code) {
            101 -> open(Intent(activity, WeChatCleanActivity::class.java).putExtra("from_home_function", true))
            103 -> open(Intent(activity, ShortVideoCleanActivity::class.java).putExtra("from_home_function", true))
            // Code 111 also opens deep clean, and the page receives the code itself as clean_type.
            107, 108, 109, 110, 111 -> open(
                Intent(activity, DeepCleanActivity::class.java)
                    .putExtra("from_home_function", true)
                    .putExtra("clean_type", code)
            )
            // The guide picks the first apps to lock; once the settings page has been opened it is the entry.
            112 -> open(
                Intent(activity, if (AppConfig.lockerSettingsOpened) LockerSettingsActivity::class.java else LockerGuideActivity::class.java)
            )
            // Battery goes through the activity's own launcher instead of an intent, so it gets no
            // from_home_function.
            113 -> SaveBatteryActivity.launch(activity, null)
            // These pages get no from_home_function extra.
            115 -> open(Intent(activity, RiskFixActivity::class.java))
            116 -> open(Intent(activity, UninstallAppActivity::class.java))
            117 -> open(Intent(activity, NotificationCleanActivity::class.java))
            118 -> open(Intent(activity, QQCleanActivity::class.java))
        }
    }

    /**
     * Each page starts from the host activity, so it joins that activity's task.
     */
    private fun open(intent: Intent) {
        activity.startActivity(intent)
    }
}
