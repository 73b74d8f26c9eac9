/*
 * Drives one rewarded ad end to end: the server answers the custom-ad request with video info, the
 * adapter made for ArrowSource.BC fetches it on show() and starts BCAdActivity on dismiss(), and
 * the test then plays the activity's shadowed video, moves the main looper clock forward, fakes a
 * finished page load and taps close. Each step needs the one before it. The listener records every
 * callback, so the order of the whole sequence is checked once at the end.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zalnezo.ad.adapter.bc.BCAdActivity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import ad.sdk.AdapterRegistry;
import app.ad.adapter.RewardAdapter;

/**
 * The BC rewarded video plays in BCAdActivity with its countdown, reports completion and the
 * reward, opens its landing page, requests its monitor URLs once the page has loaded, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BCAdActivityTest {
    /**
     * A fresh server for each test. setUp points the SDK at it before any adapter is made, and
     * tearDown stops it so the next test starts with no answers and no recorded requests.
     */
    AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        AdSdkTestSupport.setUp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theVideoCountsDownCompletesOpensThePageCallsTheMonitorAndCloses() throws Exception {
        // Material type 2 makes this a video ad. The info also carries a 15 s show duration and
        // the /t/show and /t/click tracking URLs.
        server.answer("/custom", CustomAdsTest.info(server, 2, "/video.mp4"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdapter ad = AdapterRegistry.getPlatform(ArrowSource.BC).createReward(host, new ArrowAdSlot());
        RecordingAdListener heard = new RecordingAdListener();
        ad.setAd(heard);
        ad.setTag(CustomAdsTest.source(server, "bc-video"));

        ad.show(host); // fetches
        // show() only starts an asynchronous fetch, so the test waits for the load event before
        // calling dismiss(); dismissing earlier would have no info to display.
        waitFor(() -> heard.events.contains("load:bc"));
        ad.dismiss(host); // displays
        // Robolectric records the intent but does not launch the activity, so the test builds
        // BCAdActivity itself from that same intent so that its extras reach it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BCAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BCAdActivity> controller = Robolectric.buildActivity(BCAdActivity.class, intent).setup();
        BCAdActivity page = controller.get();

        // The video (8 s) is shorter than the ad's show time (15 s): the countdown follows the video.
        ShadowVideoView video = shadowOf(page.videoView);
        assertEquals(server.url("/video.mp4"), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The shadow reports whatever duration is set here. It has to be set before onPrepared is
        // fired by hand, because the countdown takes its length from the video.
        video.setDuration(8_000);
        video.getOnPreparedListener().onPrepared(null);
        // One second of looper time is one tick: 8 s of video leaves "7".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("7", page.timeLabel.getText().toString());
        assertEquals(View.GONE, page.webView.getVisibility());
        // Ten more seconds (11 in all) runs past the 8 s video. By then the web view shows the
        // landing page and the close button is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(CustomAdsTest.LANDING, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.closeView.getVisibility());

        // The landing page finished loading (progress 100): the monitor URLs are requested.
        WebView loaded = new WebView(page) {
            @Override
            public int getProgress() {
                return 100;
            }
        };
        shadowOf(page.webView).getWebViewClient().onPageFinished(loaded, CustomAdsTest.LANDING);
        // The monitor requests are made off the main thread, so the test waits for page.ready
        // before reading the server's request log.
        waitFor(() -> page.ready);
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/t/show")));

        page.closeView.performClick();
        assertTrue(page.isFinishing());
        // The events are compared only after destroy, so the check covers every callback the
        // activity sends up to its end, in order.
        controller.pause().stop().destroy();
        assertEquals(List.of("load:bc", "expose:bc", "start:bc", "complete:bc", "reward:bc", "close:bc"), heard.events);
    }
}
