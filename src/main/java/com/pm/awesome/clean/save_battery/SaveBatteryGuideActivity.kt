/*
 * Guides the user to grant usage access: it loops a Lottie animation from assets, and its button
 * opens the system usage access settings screen. When that screen returns, the activity checks the
 * usage stats app op for its own uid and package. It opens SaveBatteryActivity only if the op is
 * allowed, and closes itself in both cases.
 */
package com.pm.awesome.clean.save_battery

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.utils.AppUtils

class SaveBatteryGuideActivity : BaseActivity() {

    private val goSettingButton by lazy { findViewById<TextView>(R.id.btn_go_setting) }
    private val lottieGuideView: LottieAnimationView? by lazy { findViewById<LottieAnimationView>(R.id.lottie_guide_view) }

    private fun onGoSettingClick(activity: SaveBatteryGuideActivity, view: View) {
        // the result is checked in onActivityResult with the same request code
        activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 2001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only MODE_ALLOWED counts as granted. Any other mode, such as ignored or default,
        // finishes without moving on.
        if (requestCode == 2001) {
            val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val granted = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED
            if (granted) {
                AppUtils.startActivity(this, SaveBatteryActivity::class.java)
            }
            finish()
        }
    }

    override fun onBackPressed() {
        // hasOpenSource is inherited from BaseActivity. When it is set, back opens MainActivity
        // instead of only closing this screen.
        if (hasOpenSource) {
            AppUtils.startActivity(this, MainActivity::class.java, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_save_battery_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lottieGuideView?.let {
            // The image folder is set before the animation is loaded, so the image references
            // inside the JSON resolve against permission_guide_images.
            it.setImageAssetsFolder("permission_guide_images")
            it.setAnimation("permission_guide.json")
            it.setRepeatCount(LottieDrawable.INFINITE)
            it.playAnimation()
        }
        goSettingButton.setOnClickListener {
            onGoSettingClick(this, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the infinite loop started in onCreate.
        lottieGuideView?.cancelAnimation()
    }
}
