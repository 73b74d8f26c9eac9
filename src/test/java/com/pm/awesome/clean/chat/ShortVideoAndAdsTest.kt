/*
 * Robolectric tests of the short-video page's scan and clean steps, and of the ad placements that
 * screens pass to AdsHelper's controller. freshStart runs before each test, and noAdsModule clears
 * mController after it. AdsModule puts a dynamic proxy in mController that answers the two ready
 * checks from its own set and logs each showSimpleAd call. Entry taps are checked both with no
 * placement ready and with placements ready. Then rows on the WeChat, QQ and short-video screens
 * are tapped, and the logged placements are compared in tap order.
 */
package com.pm.awesome.clean.chat

import android.app.Activity
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.qq.QQCleanActivity
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.widget.BaseListItem
import com.pm.awesome.clean.widget.BaseScanView
import com.zalnezo.base.ads.AdsController
import com.zalnezo.helper.ads.AdsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ShortVideoAndAdsTest {
    @Before
    fun fresh() = freshStart()

    @After
    fun noAdsModule() {
        // AdsHelper.getInstance() returns the same object across tests, so a proxy left in
        // mController would answer the next test's ready checks.
        AdsHelper.getInstance().mController = null
    }

    /**
     * Path prefix under which the test files for the short-video page are made.
     */
    private val app = "Android/data/com.ss.android.ugc.aweme"

    /** Opens the short-video page and lets its scan and step animations run to the result rows. */
    private fun scannedShortVideoPage(): ShortVideoCleanActivity {
        val act = start(ShortVideoCleanActivity::class.java)
        // Waits until the third scan step reports complete, then gives the step animations 1000 ms
        // of looper time to show the result rows.
        waitFor { act.findViewById<BaseScanView>(R.id.scan_view_3).isComplete }
        idle(1000)
        return act
    }

    @Test
    fun shortVideoScansInThreeStepsThenCleansTheCheckedRows() {
        // Three files of 6, 3 and 10 KB, which the rows must list in that order.
        val cache = make("$app/cache/img.bin", 6)
        val log = make("$app/files/log/a.log", 3)
        val video = make("$app/files/v.mp4", 10)
        val act = scannedShortVideoPage()

        val steps = listOf(R.id.scan_view_1, R.id.scan_view_2, R.id.scan_view_3)
        assertTrue(steps.all { act.findViewById<BaseScanView>(it).isComplete })
        val rows = listOf(R.id.result_view_1, R.id.result_view_2, R.id.result_view_3).map { act.findViewById<BaseListItem>(it) }
        // Each row must show its file's size formatted by AppUtils.formatSize, e.g. 6 * KB for the
        // first row.
        assertEquals(listOf(6L, 3, 10).map { AppUtils.formatSize(it * KB) }, rows.map { it.tvSize.text.toString() })

        // sweepRuns is true at first and false after rows 1 and 2 are unchecked; rechecking row 1
        // then leaves the 6 KB cache row as the one cleaned.
        assertTrue(sweepRuns(act))
        rows[0].ivCheck.performClick()
        rows[1].ivCheck.performClick()
        assertFalse(sweepRuns(act))
        rows[0].ivCheck.performClick()
        tap(act, R.id.btn_clean)
        val result = next(act)
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(19, result.getIntExtra("type", 0))
        // The result screen gets only the cache row's 6 * KB.
        assertEquals(6 * KB, result.getLongExtra("size", 0))
        // The test waits for the cache file to vanish; the log and video files must survive
        // because their rows were unchecked at the time of the clean.
        waitFor { !cache.exists() }
        assertTrue(log.exists() && video.exists())
    }

    /** Stands where the SDK's ads module would: says which placements are loaded and notes each ad shown. */
    private class AdsModule(vararg loaded: String) {
        /**
         * ready is mutable so a test can mark placements loaded after construction; shown keeps
         * each show in call order.
         */
        val ready = loaded.toMutableSet()
        val shown = ArrayList<String>()
        init {
            // Both ready checks look up the placement in args[1]. showSimpleAd records the
            // activity's simple class name and its placement, e.g. WeChatCleanActivity:106, and
            // returns null. Any other method returns false when its return type is a primitive
            // boolean and null otherwise, because a proxy that returns null for a primitive
            // boolean throws.
            AdsHelper.getInstance().mController = Proxy.newProxyInstance(
                AdsController::class.java.classLoader, arrayOf(AdsController::class.java)
            ) { _, m, args ->
                when (m.name) {
                    "isInterstitialReady", "isRewardedVideoReady" -> args[1] in ready
                    "showSimpleAd" -> shown.add((args[0] as Activity).javaClass.simpleName + ":" + args[1]).let { null }
                    else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
                }
            } as AdsController
        }
    }

    @Test
    fun fromHomeAndAdRowsCallAdsHelperWithTheirPlacements() {
        // No placement is ready, so the first entry tap must open the scan with no ad shown.
        val ads = AdsModule()
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_tool)
        // No ad loaded: the home entry opens the scan as usual.
        tap(main, R.id.function_wechat_clean)
        val scanning = start(WeChatCleanActivity::class.java, next(main))
        assertTrue(scanning.scanFragment.rootView != null && !scanning.isFinishing && ads.shown.isEmpty())
        waitFor { !WeChatManager.getInstance().isReady }

        // Once 105 and 106 are ready, each entry tap must show its placement's ad, and the opened
        // screen must be finishing.
        ads.ready += listOf("105", "106")
        tap(main, R.id.function_wechat_clean)
        val weChat = start(WeChatCleanActivity::class.java, next(main))
        tap(main, R.id.function_short_video_clean)
        val shortVideo = start(ShortVideoCleanActivity::class.java, next(main))
        assertEquals(listOf("WeChatCleanActivity:106", "ShortVideoCleanActivity:105"), ads.shown)
        assertTrue(weChat.isFinishing && shortVideo.isFinishing)

        make("tencent/MicroMsg/Download/d.pdf", 7)
        make("tencent/QQfile_recv/f.doc", 7)
        make("$app/files/v.mp4", 10)
        // Scan results are published directly so the card screens have rows to tap.
        WeChatManager.getInstance().publish(WeChatManager.getInstance().scan {})
        ChatFileStore.getInstance().publish(ChatFileStore.getInstance().scan {})
        // Clearing the log leaves only the three row taps, which must appear in tap order.
        ads.shown.clear()
        val card = start(WeChatCleanActivity::class.java)
        tap(card, R.id.rl_item_1)
        val qq = start(QQCleanActivity::class.java)
        tap(qq, R.id.rl_item_1)
        val page = scannedShortVideoPage()
        tap(page, R.id.result_view_3)
        assertEquals(listOf("WeChatCleanActivity:106", "QQCleanActivity:119", "ShortVideoCleanActivity:105"), ads.shown)
        // Unlike the entry path, showing an ad from a row must leave its screen open.
        assertFalse(card.isFinishing || qq.isFinishing || page.isFinishing)
    }
}
