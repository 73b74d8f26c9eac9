/*
 * Robolectric tests of SplashActivity on first run and of the screen it opens for a notification's
 * open_target_type. splash builds the activity, adding open_source_type 3 and open_target_type
 * only when a type is given. freshInstallPrivacyDialog requires the latest dialog to be a showing
 * ConfirmDialog. The first-run tests set privacyAccepted to false before the splash is built; the
 * routing test sets it to true and grants the permissions beforehand.
 */
package com.pm.awesome.clean

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.SplashActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.fragment.HomeFragment
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.save_battery.SaveBatteryGuideActivity
import com.pm.awesome.clean.ui.ConfirmDialog
import com.pm.awesome.clean.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Start: privacy dialog, permissions, home; and the screens a notification's open_target_type opens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun start() = startProviders()

    /**
     * A getter, so every use reads the Application that Robolectric currently holds.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The three permissions the splash must request, compared as a set so their order does not
     * matter.
     */
    private val permissions = setOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    )

    private fun splash(targetType: Int? = null): SplashActivity {
        val intent = Intent(app, SplashActivity::class.java)
        // putExtra returns the intent, so the two extras chain; without a type the intent carries
        // neither extra.
        if (targetType != null) intent.putExtra("open_source_type", 3).putExtra("open_target_type", targetType)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun freshInstallPrivacyDialog(): ConfirmDialog {
        // The cast throws ClassCastException if the latest dialog is of another type, and a hidden
        // dialog fails the next assert.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun acceptingPrivacyAndPermissionsOpensHome() {
        AppConfig.privacyAccepted = false
        val splash = splash()
        freshInstallPrivacyDialog().findViewById<View>(R.id.dialog_confirm)!!.performClick()
        // Confirming must have stored the acceptance.
        assertTrue(AppConfig.privacyAccepted)

        // The recorded request must ask for exactly the three permissions in the set.
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(permissions, asked.requestedPermissions.toSet())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Robolectric does not answer a permission request itself, so the grant is applied and the
        // callback is called by hand; IntArray(size) is all zeros, and 0 is PERMISSION_GRANTED, so
        // every permission reads as granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash must be finishing after it starts home.
        assertTrue(splash.isFinishing)
        val main = open(next) as MainActivity
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // The opened MainActivity must show page 0, holding a HomeFragment whose view is already
        // created.
        assertTrue(main.getFragment(0) is HomeFragment && main.getFragment(0).isViewCreated)
    }

    @Test
    fun decliningPrivacyEndsTheApp() {
        AppConfig.privacyAccepted = false
        val splash = splash()
        // Cancel must finish the splash, leave privacy unaccepted, request no permission and start
        // no screen.
        freshInstallPrivacyDialog().findViewById<View>(R.id.dialog_cancel)!!.performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(AppConfig.privacyAccepted)
        assertNull(shadowOf(splash).lastRequestedPermission)
        assertNull(startedBy(splash))
    }

    @Test
    fun openTargetTypeOpensItsScreen() {
        AppConfig.privacyAccepted = true
        shadowOf(app).grantPermissions(*permissions.toTypedArray())
        usageAccess(true)
        // The screen expected for each open_target_type; 1004 and 1005 both lead to MainActivity.
        val screens = mapOf(
            1001 to OneClickCleanActivity::class.java, 1002 to AccelerateActivity::class.java,
            1003 to WeChatCleanActivity::class.java, 1004 to MainActivity::class.java, 1005 to MainActivity::class.java,
            1006 to DeepCleanActivity::class.java, 1007 to CoolingActivity::class.java, 1008 to SaveBatteryActivity::class.java
        )
        // Each type gets its own splash, and the started intent must carry the same
        // open_target_type on, with -1 as the missing default.
        for ((type, screen) in screens) {
            val splash = splash(type)
            idle()
            val next = shadowOf(splash).nextStartedActivity
            assertEquals("open_target_type $type", screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("open_target_type", -1))
        }

        // With usage access withdrawn, type 1008 must open SaveBatteryGuideActivity instead of
        // SaveBatteryActivity.
        usageAccess(false)
        val splash = splash(1008)
        idle()
        assertEquals(SaveBatteryGuideActivity::class.java.name, startedBy(splash))
    }
}
