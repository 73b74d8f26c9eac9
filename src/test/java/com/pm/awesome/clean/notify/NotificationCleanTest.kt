/*
 * Robolectric tests drive the notification cleaner end to end. The listener service cancels and
 * stores notifications from chosen apps while interception is on, and the cleaner screen lists the
 * stored rows and clears them. reset gives each test a fresh data manager singleton and a new
 * database instance, so rows and state from one test cannot leak into the next. Listener access is
 * faked through the secure setting the system reads, so the same screen can be shown with or
 * without permission. Background loading is awaited with waitUntil and idle, which run the main
 * looper between checks.
 */
package com.pm.awesome.clean.notify

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.graphics.Typeface
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.notification_clean.NotificationCleanActivity
import com.pm.awesome.clean.notification_clean.NotificationCleanFunctionListenerService
import com.pm.awesome.clean.notification_clean.NotificationDataManager
import com.pm.awesome.clean.notification_clean.NotificationSettingActivity
import com.pm.awesome.clean.notification_clean.adpater.NotificationListAdapter
import com.pm.awesome.clean.notification_clean.fragment.NotificationGuideFragment
import com.pm.awesome.clean.utils.AppConfig
import com.ralrobex.internal.core.room.AppDataBase
import com.ralrobex.internal.core.room.NotificationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The notification cleaner: guide without access, the listener's interception, the list and clean all, the app choice. */
@RunWith(RobolectricTestRunner::class)
class NotificationCleanTest {
    /**
     * A getter rather than a stored value, so every access reads the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter: reset nulls AppDataBase.instance, so each access goes through getInstance and
     * reaches the database built after that reset. The !! fails the test at once if no DAO comes
     * back.
     */
    private val dao get() = AppDataBase.getInstance(app).getEntityDao()!!

    @Before
    fun reset() {
        resetSingletons(NotificationDataManager::class.java)
        AppDataBase.instance = null
        // fromSettings is a static flag, so without this it would carry over from a test that
        // opened the settings screen into the next one.
        NotificationGuideFragment.fromSettings = false
    }

    /**
     * The system keeps the enabled listeners as flattened component names in this secure setting.
     * Writing the service's name grants access, and writing a value that does not name it
     * withdraws access, so the activity sees the same state it would on a device.
     */
    private fun listenerAccess(granted: Boolean) = Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
        if (granted) ComponentName(app, NotificationCleanFunctionListenerService::class.java).flattenToString() else "")

    /** An app posts a notification while the listener is bound. */
    private fun post(listener: NotificationCleanFunctionListenerService, pkg: String, text: CharSequence): StatusBarNotification {
        // The channel "chat" set here is what the interception test later finds stored as
        // channelId.
        val n = Notification.Builder(app, "chat").setContentTitle("标题").setContentText(text)
            .setSmallIcon(android.R.drawable.sym_def_app_icon).build()
        // The deprecated public constructor lets the test choose the package, the id (here the
        // text length, so texts of different lengths get different keys) and the post time.
        @Suppress("DEPRECATION")
        val sbn = StatusBarNotification(pkg, pkg, text.length, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis())
        // The notification is added to the shadow's active list before the callback, as if it were
        // already showing. The listener must then remove it to intercept it, and active() checks
        // for exactly that.
        shadowOf(listener).addActiveNotification(sbn)
        listener.onNotificationPosted(sbn)
        return sbn
    }

    /**
     * Package names of what the shadow still counts as shown, in posting order.
     */
    private fun active(listener: NotificationCleanFunctionListenerService) = listener.activeNotifications.map { it.packageName }

    @Test
    fun guideOpensListenerSettingsAndComingBackWithoutAccessToasts() {
        // Without access, the clean button must send the user to the listener settings instead of
        // cleaning.
        listenerAccess(false)
        val screen = Robolectric.buildActivity(NotificationCleanActivity::class.java).setup()
        val act = screen.get()
        tap(act, R.id.btn_junk_clean)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(act).nextStartedActivity.action)
        // No toast yet: the failure is reported only when the user comes back.
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // Replays leaving for the settings screen and returning. Access is still missing, so the
        // page reports permission_failed.
        screen.pause().stop().restart().start().resume()
        idle()
        assertEquals(act.getString(R.string.permission_failed), ShadowToast.getTextOfLatestToast())
        // The guide page with its button is still the one shown.
        assertNotNull(act.findViewById(R.id.btn_junk_clean))
    }

    @Test
    fun interceptedNotificationIsListedAndCleanAllClearsIt() {
        // Interception is switched on and one app is listed before the service is created, so the
        // very first post is caught.
        AppConfig.notificationEnabled = true
        AppConfig.setInterceptedApps("com.chat.app")
        val listener = Robolectric.buildService(NotificationCleanFunctionListenerService::class.java).create().get()
        // Messaging apps post styled text.
        val sbn = post(listener, "com.chat.app", SpannableString("晚上一起吃饭").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 2, 0) })
        // The listener cancelled the notification although access was never granted in this test,
        // so the listener itself does not check that setting.
        assertTrue(active(listener).isEmpty())

        // Access is granted only now, so the activity opens on the list rather than on the guide.
        listenerAccess(true)
        val act = Robolectric.buildActivity(NotificationCleanActivity::class.java).setup().get()
        val list = { act.findViewById<RecyclerView>(R.id.app_list_recycle_view) }
        // The list is filled in the background, so the test polls until the first row has its text
        // view bound.
        waitUntil("list shown") { list()?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_jianjie) != null }
        val row = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        // The styled text reaches the row with its characters intact.
        assertEquals("晚上一起吃饭", row.findViewById<TextView>(R.id.tv_jianjie).text.toString())
        // The button label counts the stored rows: one intercepted notification gives " (1)".
        assertEquals(" (1)", act.findViewById<TextView>(R.id.btn_clean_size).text.toString())

        // Adding it back lets the final wait prove that clean all cancels the key again.
        shadowOf(listener).addActiveNotification(sbn) // still in the status bar
        tap(act, R.id.btn_junk_clean)
        val result = shadowOf(act).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        // size carries the number of cleaned rows, 1 here, not a byte total.
        assertEquals(28, result.getIntExtra("type", 0))
        assertEquals(1L, result.getLongExtra("size", 0))
        // Deleting the rows and cancelling run in the background, so both are polled together.
        waitUntil("rows cleared and keys cancelled") { dao.getNotifications().isEmpty() && active(listener).isEmpty() }
    }

    @Test
    fun onlyListedAppsAreInterceptedAndOnlyWhileInterceptionIsOn() {
        // Listed packages are joined with '&'.
        AppConfig.setInterceptedApps("com.chat.app&com.mail.app")
        // The service is created before interception is switched on, and the mail app is still
        // caught later on. So the flag is read at each post, not once at creation.
        val listener = Robolectric.buildService(NotificationCleanFunctionListenerService::class.java).create().get()
        AppConfig.notificationEnabled = true
        // Not listed: left showing even though interception is on.
        post(listener, "com.other.app", "不在名单")
        AppConfig.notificationEnabled = false
        // Listed, but interception is off: left showing as well.
        post(listener, "com.chat.app", "拦截已关")
        assertEquals(listOf("com.other.app", "com.chat.app"), active(listener))
        assertTrue(dao.getNotifications().isEmpty())

        AppConfig.notificationEnabled = true
        post(listener, "com.mail.app", "第二个应用")
        // Only the listed app that posted with interception on leaves the status bar. It becomes
        // the single stored row, keeping its package, text and channel.
        assertEquals(listOf("com.other.app", "com.chat.app"), active(listener))
        val stored = dao.getNotifications().single()
        assertEquals("com.mail.app", stored.packageName)
        assertEquals("第二个应用", stored.content)
        assertEquals("chat", stored.channelId)
    }

    @Test
    fun rowsTellHowLongAgoTheNotificationCame() {
        // A bare Activity is enough, because the adapter only needs a context to inflate its rows.
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val now = System.currentTimeMillis()
        // Each age falls inside one unit: 30 s, 5 min, 3 h, and 50 h, which is more than two days.
        // The last label shows 2 days, so the day count is rounded down (50 / 24 = 2.08).
        val ages = listOf(30_000L to "30秒前", 5 * 60_000L to "5分钟前", 3 * 3_600_000L to "3小时前", 50 * 3_600_000L to "2天前")
        val infos = ArrayList(ages.map { (age, _) -> NotificationInfo().apply { postTime = now - age; content = "x" } })
        val adapter = NotificationListAdapter(act, infos)
        ages.forEachIndexed { i, (_, label) ->
            val holder = adapter.onCreateViewHolder(FrameLayout(act), adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            assertEquals(label, holder.itemView.findViewById<TextView>(R.id.tv_size).text.toString())
        }
    }

    private fun settings(): NotificationSettingActivity {
        val act = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        // Apps load in the background behind a dialog. The page is ready when the two installed
        // apps are split over the two lists and the dialog has closed.
        waitUntil("apps loaded") { act.interceptList.size + act.unInterceptList.size >= 2 && !act.dialog.isShowing }
        return act
    }

    /**
     * Titles are read through the view holders, so every row must be bound; a missing holder fails
     * at the !!.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()
    }

    private fun switchRow(rv: RecyclerView, title: String) {
        val i = titles(rv).indexOf(title)
        // Clicking a row's check icon moves the app to the other list, and idle lets that update
        // run.
        rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.view.View>(R.id.iv_check).performClick()
        idle()
    }

    @Test
    fun settingMovesAppsBetweenTheListsAndKeepsTheChoice() {
        install("com.chat.app", "聊天")
        install("com.game.app", "游戏")
        AppConfig.setInterceptedApps("com.chat.app")
        var act = settings()
        val intercepted = act.findViewById<RecyclerView>(R.id.rv_intercept_app)
        val others = act.findViewById<RecyclerView>(R.id.rv_unIntercept_app)
        assertEquals(listOf("聊天"), titles(intercepted))
        tap(act, R.id.rl_app_unIntercept_header)
        assertTrue("游戏" in titles(others))

        // Moving an app appends it to the end of the intercepted list, and switching one off drops
        // it. The saved choice then holds the single remaining package with no separator.
        switchRow(others, "游戏")
        assertEquals(listOf("聊天", "游戏"), titles(intercepted))
        switchRow(intercepted, "聊天")
        assertEquals(listOf("游戏"), titles(intercepted))
        assertEquals("com.game.app", AppConfig.getInterceptedApps())

        // A new activity reads the choice back from AppConfig, so the change outlives the page.
        act = settings()
        assertEquals(listOf("游戏"), titles(act.findViewById(R.id.rv_intercept_app)))
    }

    @Test
    fun switchingInterceptionOffAsksFirst() {
        AppConfig.notificationEnabled = true
        val act = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        // The first tap only opens a confirmation dialog; interception stays on until confirm is
        // pressed.
        tap(act, R.id.notification_switch)
        assertTrue(AppConfig.isInterceptEnabled())
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialog_confirm).performClick()
        assertFalse(AppConfig.isInterceptEnabled())
        // The switch image follows the new state.
        assertEquals(R.drawable.ic_switch_off, resOf(act.findViewById<android.widget.ImageView>(R.id.notification_switch).drawable))
        // Turning interception back on needs no confirmation.
        tap(act, R.id.notification_switch)
        assertTrue(AppConfig.isInterceptEnabled())
    }
}
