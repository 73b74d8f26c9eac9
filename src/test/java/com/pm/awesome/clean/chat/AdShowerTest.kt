/*
 * Checks rewarded ad placements end to end under Robolectric. Before each test the application is
 * started again as its main process would start, with the ads singletons reset and every
 * AdEventListener callback recorded in events as the method name and ad id. The test walks the
 * home entry, the scan cards and a result view, and compares the recorded sequence for each
 * placement; ATSDK.noFill forces one placement to fail to load. freshStart() runs first, so the
 * screens begin with no scan made.
 */
package com.pm.awesome.clean.chat

import com.anythink.core.api.ATSDK
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.qq.QQCleanActivity
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.widget.BaseScanView
import com.zalnezo.ads.AdsControllerImp
import com.zalnezo.ads.topon.TopOnAdManager
import com.zalnezo.base.ArrowCore
import com.zalnezo.helper.ArrowSDK
import com.zalnezo.helper.ads.AdsHelper
import ad.event.Ad
import ad.event.AdEventListener
import app.ad.AdSdkTestSupport
import app.ads.adapter.AdManagerRegistry
import d.d.e.bridge.NetworkErrorReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The app's ad placements 105, 106 and 119 through AdShower, the ads module and the TopOn stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdShowerTest {
    /**
     * Callbacks in arrival order, such as shown:106; assertions compare whole lists, so order and
     * repeats both count.
     */
    private val events = ArrayList<String>()

    @Before
    fun startAppWithAds() {
        freshStart()
        val app = RuntimeEnvironment.getApplication()
        // Singletons left by an earlier test would keep its callback and loaded ads, so they are
        // cleared before app.onCreate() creates them again.
        AdsControllerImp.instance = null
        AdsHelper.mInstance = null
        AdManagerRegistry.managerCache.clear()
        TopOnAdManager.INSTANCE = TopOnAdManager()
        // Started as in the app's new main process, on the shipped network list; the network-error upload loop
        // would move the test clock.
        ArrowSDK.sCurrentProcess = app.packageName
        // With isInit false the SDK setup in onCreate runs again for this test's application.
        ArrowCore.isInit = false
        if (NetworkErrorReporter.reportThread == null) NetworkErrorReporter.reportThread = Thread()
        AdSdkTestSupport.msaIdServiceAnswersNothing(app)
        app.onCreate()
        // One dynamic proxy implements every listener method with the same handler, which reads
        // each callback's first argument as the Ad.
        AdsHelper.getInstance().setADMessageCallback(Proxy.newProxyInstance(
            AdEventListener::class.java.classLoader, arrayOf(AdEventListener::class.java)
        ) { _, m, args -> events.add(m.name + ":" + (args[0] as Ad).adId); null } as AdEventListener)
    }

    @After
    fun noAdsModule() {
        // Clearing the fill failures keeps a placement switched off here from failing in a later
        // test.
        ATSDK.noFill.clear()
        AdsHelper.mInstance = null
    }

    @Test
    fun placementsShowTheirAdAndTheScreenGoesOn() {
        // No ad loaded: the home entry opens the scan as usual.
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_tool)
        tap(main, R.id.function_wechat_clean)
        val entry = next(main)
        val scanning = start(WeChatCleanActivity::class.java, entry)
        // An empty event list shows no ad was involved when none was loaded.
        assertTrue(scanning.scanFragment.rootView != null && !scanning.isFinishing && events.isEmpty())
        // Waits for the scan this screen started to end before the next screen starts its own.
        waitFor { !WeChatManager.getInstance().isReady }

        // With the 106 ad loaded for the screen, the home entry shows it in place of the scan.
        val screen = Robolectric.buildActivity(WeChatCleanActivity::class.java, entry)
        // The ad is loaded on the built but not yet created screen, so it is ready when setup()
        // creates it.
        AdsHelper.getInstance().loadRewardedVideo(screen.get(), "106")
        idle()
        screen.setup()
        idle()
        // ready:106 is recorded twice before the ad is shown, once per readiness report in this
        // sequence.
        assertEquals(listOf("ready:106", "ready:106", "shown:106", "opened:106", "playended:106", "rewared:106", "closed:106"), events)
        // After the ad closes this entry screen finishes, while the card taps below keep their
        // screen open.
        assertTrue(screen.get().isFinishing)
        events.clear()

        // These files and the published scans give the cards results to tap.
        make("tencent/MicroMsg/Download/d.pdf", 7)
        make("tencent/QQfile_recv/f.doc", 7)
        make("Android/data/com.ss.android.ugc.aweme/files/v.mp4", 10)
        WeChatManager.getInstance().publish(WeChatManager.getInstance().scan {})
        ChatFileStore.getInstance().publish(ChatFileStore.getInstance().scan {})
        val card = start(WeChatCleanActivity::class.java)
        tap(card, R.id.rl_item_1)
        assertEquals(listOf("ready:106", "shown:106", "opened:106", "playended:106", "rewared:106", "closed:106"), events)
        assertFalse(card.isFinishing)

        events.clear()
        // The key names placement 119's request, so it gets no fill and the tap records only an
        // error while the screen stays open.
        ATSDK.noFill.add("topon_rewarded_119")
        val qq = start(QQCleanActivity::class.java)
        tap(qq, R.id.rl_item_1)
        assertEquals(listOf("error:119"), events)
        assertFalse(qq.isFinishing)

        events.clear()
        val page = start(ShortVideoCleanActivity::class.java)
        waitFor { page.findViewById<BaseScanView>(R.id.scan_view_3).isComplete }
        // One more second of looper time after the scan view reports complete, before its result
        // view is tapped.
        idle(1000)
        tap(page, R.id.result_view_3)
        // Placement 105 records no rewared event, unlike 106.
        assertEquals(listOf("ready:105", "shown:105", "opened:105", "playended:105", "closed:105"), events)
        assertFalse(page.isFinishing)
    }
}
