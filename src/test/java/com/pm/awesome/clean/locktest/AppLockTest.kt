/*
 * Drives the app-lock screens end to end under Robolectric. Each test builds real activities or
 * the service, clicks their views, and checks what ends up in the lock manager and AppConfig and
 * which activities or services get started. setUp resets the two singletons and the service's
 * recent-package set, then installs three launcher apps, so every test starts from the same
 * three-app device. The helpers build the lock screen, type digits on its keypad, lay out a
 * RecyclerView so its rows exist, and add usage events that the service reads to find the app in
 * front. Results are read back through shadows: the next started activity or service, the latest
 * toast, the latest dialog.
 */
package com.pm.awesome.clean.locktest

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.hardware.Camera
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.app_lock.CaptureIntruderActivity
import com.pm.awesome.clean.app_lock.CaptureIntruderSettingsActivity
import com.pm.awesome.clean.app_lock.LockPasswordActivity
import com.pm.awesome.clean.app_lock.LockerGuideActivity
import com.pm.awesome.clean.app_lock.LockerSettingsActivity
import com.pm.awesome.clean.app_lock.SecurityQuestionActivity
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.lock.ForegroundAppHandler
import com.pm.awesome.clean.notification.NtfService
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** App lock: setup guide, lock screen over a locked app, intruder photos, management, security question. */
@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    /**
     * A getter rather than a stored value, so each access fetches the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Fetched on each use, so the first call after setUp creates a fresh manager bound to this
     * test's Application.
     */
    private val manager get() = AppLockManager.getInstance(app)
    private val wechat = "com.tencent.mm"
    private val notes = "com.example.notes"

    /**
     * Runs main-looper tasks due within the next 200 ms of fake time, so posted work and short
     * delays finish before a test asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    @Before
    fun setUp() {
        // The app's singletons keep the first Application; each test has a new one.
        for (cls in listOf(AppLockManager::class.java, ForegroundAppHandler::class.java)) {
            // Reflection writes null into the private static field named instance on both classes,
            // which ties the test to that exact field name.
            cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // recentPackages is static and outlives a test; the security-question test looks for an
        // UNLOCKED entry in it, so stale entries must be cleared first.
        NtfService.recentPackages.clear()
        ShadowSettings.setCanDrawOverlays(true)
        // Three apps in all: the guide's header counts 3, and the management screen lists two
        // unlocked apps besides the one it recommends.
        install(wechat, "WeChat")
        install("com.example.alpha", "Alpha")
        install(notes, "Notes")
    }

    private fun install(pkg: String, label: String) {
        // nonLocalizedLabel supplies the label without string resources; the screens show it, and
        // the intruder photo name encodes it.
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        // Each app also answers the MAIN/LAUNCHER query with an activity named after its package,
        // so a list built from launcher activities finds it.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai } })
    }

    /**
     * Usage access is the GET_USAGE_STATS app-op mode for this uid and package; denying it sets
     * MODE_IGNORED.
     */
    private fun usageAccess(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)

    /**
     * Runs the lock screen through setup with an explicit intent; extras chooses the mode (0 sets
     * a password) or the pkg being covered.
     */
    private fun lockScreen(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(LockPasswordActivity::class.java,
        Intent(app, LockPasswordActivity::class.java).apply(extras)).setup().get()

    /**
     * Each character clicks the view whose id is btn_num_ followed by that character, looked up by
     * name at run time, so only the keypad digits can be typed.
     */
    private fun type(screen: Activity, digits: String) = digits.forEach {
        screen.findViewById<View>(screen.resources.getIdentifier("btn_num_$it", "id", screen.packageName)).performClick()
    }

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    /**
     * Null when no toast has been shown yet in this test.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * A RecyclerView binds no rows until it is measured and laid out. A 1080 by 4000 px box is
     * enough for every row of these short lists, and the !! fails if any row was left unbound.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun guideLocksThePickedAppsThenAfterUsageAccessSetsThePasswordAndStartsTheService() {
        usageAccess(false)
        val guide = Robolectric.buildActivity(LockerGuideActivity::class.java).setup().get()
        val rows = rows(guide.findViewById(R.id.rv_apps))
        assertEquals(5, rows.size) // header, three apps (recommended WeChat first), footer
        // The header tip is formatted with the number of listed apps, 3.
        assertEquals(guide.getString(R.string.unsafe_app_count, 3), text(rows[0], R.id.tv_security_risk_tip))
        // The action stays disabled until at least one app is checked.
        assertFalse(guide.findViewById<View>(R.id.tv_action).isEnabled)
        rows[1].findViewById<View>(R.id.iv_check).performClick()
        assertTrue(guide.findViewById<View>(R.id.tv_action).isEnabled)

        guide.findViewById<View>(R.id.tv_action).performClick()
        // The picked app is saved before leaving for settings, not once the result comes back.
        assertEquals(setOf(wechat), manager.lockedPackages)
        val asked = shadowOf(guide).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.action)

        // Access is granted before the result is delivered, as the user would do in settings.
        usageAccess(true)
        shadowOf(guide).receiveResult(asked.intent, Activity.RESULT_OK, null)
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(LockPasswordActivity::class.java.name, next.component!!.className)
        // Mode 0 is the set-password mode, the same extra the setup test passes.
        assertEquals(0, next.getIntExtra("mode", -1))
        assertEquals(NtfService::class.java.name, shadowOf(guide).nextStartedService.component!!.className)
        assertTrue(guide.isFinishing)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Adds a MOVE_TO_FOREGROUND event agoMs before now. The newest event wins, so events at 3000,
     * 2000 and then 1000 ms ago make each check see a new app in front.
     */
    private fun toFront(pkg: String, agoMs: Long) = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        .addEvent(pkg, System.currentTimeMillis() - agoMs, UsageEvents.Event.MOVE_TO_FOREGROUND)

    @Test
    fun setPasswordThenTheLockScreenCoversALockedAppUntilTheRightPasswordWhileItStaysInFront() {
        usageAccess(true)
        val setup = lockScreen { putExtra("mode", 0) }
        assertEquals(setup.getString(R.string.lock_set_password), text(setup, R.id.tv_tip))
        type(setup, "1234"); type(setup, "4321") // the two entries differ: nothing is saved
        assertEquals(setup.getString(R.string.lock_password_not_same), toast())
        assertEquals("", manager.password)
        // Two identical groups of four confirm the password: the first group is the entry and the
        // second is the confirmation.
        type(setup, "1234"); type(setup, "1234")
        assertEquals("1234", manager.password)
        // Setting the first password also turns the lock on and opens the settings screen.
        assertTrue(AppConfig.appLockEnabled)
        assertEquals(LockerSettingsActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)

        // Locks notes by setting isLockEnabled on its app info and saving it back through
        // updateApp.
        manager.updateApp(manager.findAppInfo(notes)!!.apply { isLockEnabled = true })
        // The service is only constructed. Each check is then driven by hand with one call to
        // checkForegroundApp.
        val service = Robolectric.buildService(NtfService::class.java).get()
        toFront(notes, 3000)
        service.checkForegroundApp()
        // The cover is started from the application, so it is read from the application's shadow,
        // carrying the covered package in pkg.
        val cover = shadowOf(app).nextStartedActivity
        assertEquals(notes, cover.getStringExtra("pkg"))
        // The recorded intent is replayed, so the lock screen is built exactly as the service
        // launched it.
        val screen = Robolectric.buildActivity(LockPasswordActivity::class.java, cover).setup().get()
        type(screen, "0000")
        assertEquals(screen.getString(R.string.lock_password_wrong), toast())
        assertFalse(screen.isFinishing)
        type(screen, "1234")
        assertTrue(screen.isFinishing)

        service.checkForegroundApp() // still in front: stays unlocked
        // nextStartedActivity takes the intent out of the queue, so null means this check started
        // nothing new.
        assertNull(shadowOf(app).nextStartedActivity)
        toFront("com.example.alpha", 2000)
        // Alpha is not locked, so nothing starts; leaving notes, however, ends its unlocked state,
        // as the next check shows.
        service.checkForegroundApp()
        assertNull(shadowOf(app).nextStartedActivity)
        toFront(notes, 1000) // back again: locked again
        service.checkForegroundApp()
        assertEquals(notes, shadowOf(app).nextStartedActivity.getStringExtra("pkg"))
    }

    @Test
    fun wrongTriesUpToTheAllowedNumberTakeAnIntruderPhotoThatIsListed() {
        manager.password = "1234"
        AppConfig.captureIntruderOn = true
        // With 2 allowed tries, the photo is taken on the second wrong entry and not on the first.
        AppConfig.canErrorCount = 2
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Camera permission and a front camera at index 0 are both provided, so the capture has a
        // front camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val screen = lockScreen { putExtra("pkg", notes) }
        type(screen, "1111")
        // listFiles returns null when the folder does not exist yet, hence isNullOrEmpty.
        assertTrue(manager.intruderDir.listFiles().isNullOrEmpty())
        type(screen, "2222")
        val shots = manager.intruderDir.listFiles()!!
        assertEquals(1, shots.size)
        // The file name starts with the app label in URL-safe Base64, with no padding or line
        // breaks, followed by an underscore; the rest of the name is not checked.
        val name = Base64.encodeToString("Notes".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        assertTrue(shots[0].name.startsWith(name + "_"))

        val photos = Robolectric.buildActivity(CaptureIntruderActivity::class.java).setup().get()
        val rows = rows(photos.findViewById(R.id.rv_intruder))
        assertEquals(2, rows.size) // the day's heading and one row
        assertEquals("Notes", text(rows[1], R.id.tv_app_1))
    }

    @Test
    fun managementMovesAppsBetweenTheListsAndTheMenuTurnsTheLockOff() {
        manager.password = "1234"
        AppConfig.appLockEnabled = true
        // The controller is kept so the activity can be paused and resumed later to refresh it.
        val settings = Robolectric.buildActivity(LockerSettingsActivity::class.java).setup()
        val s = settings.get()
        // The lists fill in asynchronously. This loop sleeps 20 ms and idles, up to 100 times,
        // until the unlocked header reads 2; it never fails on its own, and the asserts that
        // follow do the checking.
        repeat(100) { if (text(s, R.id.tv_app_unlocked) != s.getString(R.string.un_add_lock_app_count, 2)) { Thread.sleep(20); idle() } }
        // Clicking a row toggles that app's lock. The only recommended row is wechat.
        rows(s.findViewById(R.id.rv_app_locked_recommend))[0].performClick()
        assertEquals(setOf(wechat), manager.lockedPackages)
        assertEquals(s.getString(R.string.add_lock_app_count, 1), text(s, R.id.tv_app_locked))
        // Row 1 of the unlocked list is notes, after alpha.
        rows(s.findViewById(R.id.rv_app_unlocked))[1].performClick()
        assertEquals(setOf(wechat, notes), manager.lockedPackages)
        rows(s.findViewById(R.id.rv_app_locked))[0].performClick() // WeChat unlocked goes back to recommended
        assertEquals(setOf(notes), manager.lockedPackages)
        // The recommended header counts 1 again once wechat is back.
        assertEquals(s.getString(R.string.advise_add_lock_app_count, 1), text(s, R.id.tv_app_locked_recommend))

        s.findViewById<View>(R.id.btn_settings).performClick()
        s.findViewById<View>(R.id.tv_menu_1).performClick()
        assertEquals(CaptureIntruderActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        s.findViewById<View>(R.id.tv_menu_3).performClick()
        assertEquals(SecurityQuestionActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        // Turning the lock off asks for the password first; the lock screen is built from the
        // intent the menu started.
        s.findViewById<View>(R.id.tv_menu_2).performClick()
        val pass = Robolectric.buildActivity(LockPasswordActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
        type(pass, "1234")
        assertFalse(AppConfig.appLockEnabled)
        // Pause and resume make the screen read AppConfig again, so the menu item now offers to
        // turn the lock on.
        settings.pause().resume()
        assertEquals(s.getString(R.string.open_app_lock), text(s, R.id.tv_menu_2))
    }

    @Test
    fun securityQuestionSetThenARightAnswerResetsThePasswordAndAWrongOrEmptyOneIsRefused() {
        val setQ = Robolectric.buildActivity(SecurityQuestionActivity::class.java,
            Intent(app, SecurityQuestionActivity::class.java).putExtra("launch_type", 0)).setup().get()
        // Question index 2 is chosen; the answer screen must later show the same entry of
        // security_questions.
        setQ.findViewById<Spinner>(R.id.question_spinner).setSelection(2)
        setQ.findViewById<EditText>(R.id.et_answer).setText("rex")
        setQ.findViewById<View>(R.id.btn_action).performClick()
        assertTrue(setQ.isFinishing)
        // The management screen offers the question only while none is set.
        val settings = Robolectric.buildActivity(LockerSettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.rl_go_security_question).visibility)

        manager.password = "1234"
        // A lock screen covering notes, whose forget link leads to the question.
        val locked = lockScreen { putExtra("pkg", notes) }
        locked.findViewById<View>(R.id.tv_forget_password).performClick()
        val ask = Robolectric.buildActivity(SecurityQuestionActivity::class.java, shadowOf(locked).nextStartedActivity).setup().get()
        assertEquals(app.resources.getStringArray(R.array.security_questions)[2], text(ask, R.id.tv_question))
        val answer = ask.findViewById<EditText>(R.id.et_answer)
        // The empty answer and the same answer with a capital letter are each refused with their
        // own toast, so the comparison is case-sensitive.
        for ((typed, message) in listOf("" to R.string.answer_no_empty, "Rex" to R.string.answer_no_again)) {
            answer.setText(typed)
            ask.findViewById<View>(R.id.btn_action).performClick()
            assertEquals(ask.getString(message), toast())
            assertFalse(ask.isFinishing)
        }
        answer.setText("rex")
        ask.findViewById<View>(R.id.btn_action).performClick()
        // A right answer opens the lock screen in set-password mode.
        val reset = Robolectric.buildActivity(LockPasswordActivity::class.java, shadowOf(ask).nextStartedActivity).setup().get()
        assertEquals(reset.getString(R.string.lock_set_password), text(reset, R.id.tv_tip))
        type(reset, "5678"); type(reset, "5678")
        assertEquals("5678", manager.password)
        // After the reset, the covered package is recorded as UNLOCKED in the service's recent
        // packages.
        assertTrue(NtfService.recentPackages.contains("UNLOCKED:$notes"))
    }

    @Test
    fun captureSettingsSetTheAllowedTriesAndSwitchCaptureAfterThePassword() {
        manager.password = "1234"
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val ctl = Robolectric.buildActivity(CaptureIntruderSettingsActivity::class.java).setup()
        val s = ctl.get()
        s.findViewById<View>(R.id.rl_fail_count_settings).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Selects position 4 in the dialog's list; the choice is stored only when the positive
        // button is pressed, and position 4 is saved as 5.
        dialog.listView.performItemClick(null, 4, 4)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles so the dismissal and the label update run.
        idle()
        assertEquals(5, AppConfig.canErrorCount)
        assertEquals(s.getString(R.string.can_error_count, 5), text(s, R.id.tv_fail_count))

        // Turning capture on goes through the password screen, just as turning the lock off does.
        s.findViewById<View>(R.id.iv_switch).performClick()
        val pass = Robolectric.buildActivity(LockPasswordActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
        type(pass, "1234")
        assertTrue(AppConfig.isCaptureIntruderOn())
        // Resume redraws the switch; createdFromResId tells which drawable the ImageView was
        // given.
        ctl.pause().resume()
        assertEquals(R.drawable.ic_switch_on, shadowOf(s.findViewById<ImageView>(R.id.iv_switch).drawable).createdFromResId)
    }
}
