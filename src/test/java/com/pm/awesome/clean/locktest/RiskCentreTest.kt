/*
 * Checks the risk centre against five device states, each faked through a Robolectric shadow or
 * AppConfig: overlay permission, notification listener, app notifications, auto-start and
 * battery-optimization exemption. device sets all five, rowsOn reads which of the five rows shows
 * its on label, and page finds which fragment fills the container. One test walks the fix guide
 * through each settings page it opens, doing there what the user would and resuming the guide
 * after each step. The other turns off one protection at a time and checks that only it is
 * counted.
 */
package com.pm.awesome.clean.locktest

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pets.vacation.android.R
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.risk.RiskFixGuideActivity
import com.pm.awesome.clean.risk.RiskProtectingFragment
import com.pm.awesome.clean.risk.RiskWarningFragment
import com.pm.awesome.clean.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The risk centre: the five protection checks, the one-key fix walk through settings, the protected page. */
@RunWith(RobolectricTestRunner::class)
class RiskCentreTest {
    /**
     * A getter, so each use reads this test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs main-looper work due within 200 ms of fake time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** Sets the five device states the risk centre checks, as the user would in Settings. */
    private fun device(overlay: Boolean, listener: Boolean, notify: Boolean, autoStart: Boolean, battery: Boolean) {
        ShadowSettings.setCanDrawOverlays(overlay)
        // The listener counts as enabled when this secure setting names this package and
        // NotificationMonitorService as package/class; the off case clears the setting.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            if (listener) "${app.packageName}/com.pm.awesome.clean.notification.NotificationMonitorService" else "")
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(notify)
        // Auto-start is a stored flag, set directly rather than through a shadow.
        AppConfig.isAutoStartAllowed = autoStart
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(app.packageName, battery)
    }

    /** The "on" label of each of the five rows of the page shown. */
    private fun rowsOn(activity: Activity) = listOf(R.id.risk_item_1, R.id.risk_item_2, R.id.risk_item_3, R.id.risk_item_4, R.id.risk_item_5)
        .map { activity.findViewById<View>(it).findViewById<View>(R.id.tv_is_on).visibility == View.VISIBLE }

    /**
     * The page the centre shows is whichever fragment occupies fragment_container.
     */
    private fun page(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun oneKeyFixWalksThroughEachMissingSettingThenTheCentreShowsProtected() {
        // Only the listener is on, so four protections are missing and the count reads 4.
        device(overlay = false, listener = true, notify = false, autoStart = false, battery = false)
        val centre = Robolectric.buildActivity(RiskFixActivity::class.java).setup().get()
        assertTrue(page(centre) is RiskWarningFragment)
        assertEquals("4", centre.findViewById<TextView>(R.id.tv_risk_count).text.toString())
        assertEquals(listOf(false, true, false, false, false), rowsOn(centre))

        centre.findViewById<View>(R.id.btn_one_key_fix).performClick()
        assertTrue(centre.isFinishing)
        val next = shadowOf(centre).nextStartedActivity
        assertEquals(RiskFixGuideActivity::class.java.name, next.component!!.className)
        val guide = Robolectric.buildActivity(RiskFixGuideActivity::class.java, next).setup()
        // Starts the walk; each step below expects the guide to have started its next settings
        // page.
        guide.get().findViewById<View>(R.id.btn_go_setting).performClick()

        // Each missing protection in turn: the settings page opened, then what the user does there.
        val steps = listOf<Pair<String, () -> Unit>>(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION to { ShadowSettings.setCanDrawOverlays(true) },
            Settings.ACTION_APP_NOTIFICATION_SETTINGS to {
                shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
            },
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS to {},
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to {
                shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .setIgnoringBatteryOptimizations(app.packageName, true)
            }
        )
        for ((action, userDoes) in steps) {
            val opened = shadowOf(guide.get()).nextStartedActivity
            // Auto-start: a vendor's manager where one resolves, else the app's details page.
            if (action != Settings.ACTION_APPLICATION_DETAILS_SETTINGS || opened.component == null) assertEquals(action, opened.action)
            if (action == Settings.ACTION_APP_NOTIFICATION_SETTINGS) {
                // The notification page is opened for this app through EXTRA_APP_PACKAGE.
                assertEquals(app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
            }
            userDoes()
            // Pausing and resuming acts as the return from settings, after which the guide opens
            // the next missing page.
            guide.pause().resume()
            // Idling lets posted work, such as the auto-start dialog, appear before the next step.
            idle()
            if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
                // Back from the auto-start page the guide asks whether it was allowed.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
                // Confirming the dialog is what stores the auto-start flag, since the step's
                // action does nothing.
                assertTrue(AppConfig.isAutoStartAllowed)
            }
        }

        // With all five protections on, the guide finishes and starts the centre again.
        assertTrue(guide.get().isFinishing)
        val back = shadowOf(guide.get()).nextStartedActivity
        assertEquals(RiskFixActivity::class.java.name, back.component!!.className)
        val protectedCentre = Robolectric.buildActivity(RiskFixActivity::class.java, back).setup().get()
        assertTrue(page(protectedCentre) is RiskProtectingFragment)
        assertEquals(List(5) { true }, rowsOn(protectedCentre))
    }

    @Test
    fun eachMissingProtectionIsCountedOnceOnItsOwnRow() {
        // Each index in turn is the only missing one, in the order device takes its arguments and
        // rowsOn lists its rows. For example, missing 2 gives [true, true, false, true, true]:
        // notifications off, with risk_item_3 as the only row without its on label.
        for (missing in 0..4) {
            val on = List(5) { it != missing }
            device(on[0], on[1], on[2], on[3], on[4])
            // A new activity each round, so each one reads the state just set.
            val centre = Robolectric.buildActivity(RiskFixActivity::class.java).setup().get()
            assertTrue(page(centre) is RiskWarningFragment)
            // The message names the round that failed.
            assertEquals("missing $missing", "1", centre.findViewById<TextView>(R.id.tv_risk_count).text.toString())
            assertEquals("missing $missing", on, rowsOn(centre))
        }
    }
}
