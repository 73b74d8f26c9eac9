/*
 * Calls ArrowReflectionBridge and NetworkErrorReporter, the entry points the stats side uses.
 * setUp first runs the same app-init and segment requests as EventReportingTest. The first test
 * reads the id, user groups and a remote value from that config, then sends an event through the
 * reporter. The second sends a network-error list and checks that the tracking server receives it
 * and the callback gets true.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.callback.ResultCallback;
import app.device.info.EmulatorDetector;
import app.tracking.ArrowReflectionBridge;
import d.d.e.bridge.NetworkErrorReporter;
import device.advertising.AdManager;

/** The stats side reaches the ad SDK by reflection (app/tracking, d/d/e/bridge). */
@RunWith(RobolectricTestRunner.class)
public class ReflectionBridgeTest {
    AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        AdSdkTestSupport.setUp(server);
        server.answer("/v/v2/ad/app", AdConfigTest.appInit(server, 1));
        server.answer("/segment", AdConfigTest.SEGMENT);
        AdManager.getInstance().requestAppAds();
        waitFor(AdManager.getInstance()::hasData);
        EmulatorDetector.emulatorCache = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trackingReadsTheServerConfigAndLogsEventsThroughTheReporter() throws Exception {
        // The expected values come from the AdConfigTest.appInit answer; the groups come back
        // joined by commas.
        assertEquals("uuid-1", ArrowReflectionBridge.getArrowId());
        assertEquals("g1,g2", ArrowReflectionBridge.getUserGroup());
        assertEquals("v", ArrowReflectionBridge.getRemoteConfig("k"));

        // The event server must accept before logEvent, or the upload would fail.
        server.answer("/event", "");
        ArrowReflectionBridge.logEvent("ad_show", Map.of("placement", "p1"));
        // Before the SDK has started, the event is retried 2 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Idling only runs the delayed retry. The upload itself runs off the main thread, so the
        // request log is polled.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("/event")));
    }

    @Test
    public void networkErrorsReachTheTrackingServer() throws Exception {
        // Answering /tk lets the upload succeed, so the callback gets true.
        server.answer("/tk", "");
        JSONArray errors = new JSONArray().put(new JSONObject().put("url", "http://x/1").put("code", 500));
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        NetworkErrorReporter.uploadToBridge(errors, (ResultCallback<Boolean>) result::complete);
        // Idling 2 s lets any delayed main-thread step of the upload run before the result is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(true, result.get(10, TimeUnit.SECONDS));
        // The last request seen is the tracking upload, and its data array carries the error
        // entries as they were passed.
        AdServerStandIn.Request request = server.requests.get(server.requests.size() - 1);
        assertEquals("/tk", request.path);
        assertEquals("http://x/1", request.params.getJSONArray("data").getJSONObject(0).getString("url"));
    }
}
