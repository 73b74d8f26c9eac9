/*
 * Checks the personal page, the settings screens, the web page and how AppService reacts when a
 * package is installed or removed. Each tap is followed by popping the next started activity from
 * the shadow to see which screen it opened; opened() pops from the activity under test. Switch
 * states are checked by tapping, then building a new instance of the same screen, whose icons only
 * match if the taps were stored. packageEvent sends a package broadcast and reads back the title
 * of notification 211.
 */
package com.pm.awesome.clean.notify

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.WebViewActivity
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.service.AppManager
import com.pm.awesome.clean.service.AppService
import com.pm.awesome.clean.service.SceneConfig
import com.pm.awesome.clean.settings.DialogSettingsActivity
import com.pm.awesome.clean.settings.NtfSettingsActivity
import com.pm.awesome.clean.settings.PersonalActivity
import com.pm.awesome.clean.settings.SettingsActivity
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.formatSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The personal page, the settings screens, the web page and the install/uninstall scenes. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun opened(act: android.app.Activity) = shadowOf(act).nextStartedActivity

    @Test
    fun personalPageShowsItsTotalsAndOpensItsPages() {
        AppConfig.totalCleaned = 5L * 1024 * 1024
        val me = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Installed two days and one minute ago, the page shows three days, so the install day
        // itself counts as day one.
        me.firstInstallTime = System.currentTimeMillis() - 2 * 24 * 3_600_000L - 60_000
        // WebViewActivity builds its URL from this meta-data base plus the page name; both rows
        // below are checked against it.
        me.applicationInfo!!.metaData.putString("com.pm.awesome.clean.WEB_BASE_URL", "http://127.0.0.1:8089/static/")
        val act = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        assertEquals(AppConfig.totalCleaned.formatSize(), act.findViewById<TextView>(R.id.tv_size_total).text.toString())
        assertEquals(act.getString(R.string.login_day, 3), act.findViewById<TextView>(R.id.tv_day_total).text.toString())

        tap(act, R.id.personal_risk_center_item)
        assertEquals(RiskFixActivity::class.java.name, opened(act).component!!.className)
        tap(act, R.id.personal_settings_item)
        assertEquals(SettingsActivity::class.java.name, opened(act).component!!.className)
        for ((row, page) in listOf(R.id.personal_privacy_item to "privacy-policy.html", R.id.personal_using_item to "user-agreement.html")) {
            tap(act, row)
            val intent = opened(act)
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // The intent each row produced is given to a real WebViewActivity to see which URL its
            // WebView loaded.
            val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals("http://127.0.0.1:8089/static/$page", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun settingsShowVersionAndOpenOnePagePerTap() {
        val act = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("1.0.3.1", act.findViewById<TextView>(R.id.tv_version).text.toString())
        tap(act, R.id.rl_ntf_settings)
        // Two quick taps open only the first page; the second is dropped, which is why the
        // following pop is null.
        tap(act, R.id.rl_float_window_settings)
        assertEquals(NtfSettingsActivity::class.java.name, opened(act).component!!.className)
        assertNull(opened(act))
        // After 550 ms the same row does open its page, so the guard against repeated taps lasts
        // less than that.
        Thread.sleep(550)
        tap(act, R.id.rl_float_window_settings)
        assertEquals(DialogSettingsActivity::class.java.name, opened(act).component!!.className)
    }

    @Test
    fun floatAndSceneSwitchesAreKept() {
        val switches = listOf(R.id.switch_1, R.id.switch_2, R.id.switch_3, R.id.switch_4)
        var act = Robolectric.buildActivity(DialogSettingsActivity::class.java).setup().get()
        // Every switch starts on, so one tap each turns all four off, clearing both float flags
        // and both scene flags.
        switches.forEach { tap(act, it) }
        assertFalse(AppConfig.floatSwitch1 || AppConfig.floatSwitch2)
        assertFalse(SceneConfig.get(app).uninstallScene || SceneConfig.get(app).installScene)
        act = Robolectric.buildActivity(DialogSettingsActivity::class.java).setup().get()
        assertEquals(List(4) { R.drawable.ic_switch_off }, switches.map { resOf(act.findViewById<ImageView>(it).drawable) })
    }

    private fun packageEvent(action: String, pkg: String): String? {
        // Clearing old notices first means a null result says this event posted nothing, not that
        // an earlier notice was missed.
        app.getSystemService(android.app.NotificationManager::class.java).cancelAll()
        app.sendBroadcast(Intent(action, Uri.parse("package:$pkg")))
        idle()
        return shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).getNotification(211)
            ?.extras?.getString("android.title")
    }

    @Test
    fun appServiceStartsOnceAndActsOnInstallAndUninstallAsTheScenesSay() {
        // Both the started flag and the AppManager instance are static; clearing them lets start
        // behave as on a fresh launch.
        AppService.started = false
        AppManager.instance = null
        AppService.start(app)
        AppService.start(app)
        val intent = shadowOf(app).nextStartedService
        // Two start calls queue only one service intent.
        assertNull(shadowOf(app).nextStartedService)
        Robolectric.buildService(AppService::class.java, intent).create().startCommand(0, 1)

        // The package is registered before the broadcast so the install notice can show its label.
        install("com.new.app", "新应用")
        assertEquals(app.getString(R.string.scene_install_title, "新应用"), packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.new.app"))
        // The removal notice title takes no app name.
        assertEquals(app.getString(R.string.scene_uninstall_title), packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.old.app"))
        SceneConfig.get(app).installScene = false
        SceneConfig.get(app).uninstallScene = false
        // With both scenes off, the same broadcasts post no notice at all.
        assertNull(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.new.app"))
        assertNull(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.old.app"))
    }
}
