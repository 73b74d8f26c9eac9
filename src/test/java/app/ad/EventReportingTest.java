/*
 * Follows ad events from AdEventReporter through the database queue to the /event endpoint. setUp
 * runs the app-init request so the SDK learns the event URL and which event names it sends, and it
 * sets EmulatorDetector.emulatorCache to false before any upload. The test first lets every upload
 * fail and checks that the event stays queued and install is not marked sent. It then lets uploads
 * succeed and checks that install goes out, the queue empties, an unlisted event is never sent,
 * and the sent value carries the placement and the user group.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.dao;
import static app.ad.AdSdkTestSupport.offMain;
import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.entity.AdEventUploading;
import app.ad.callback.AdEventReporter;
import app.device.info.EmulatorDetector;
import app.util.Preferences;
import device.advertising.AdManager;

/** Ad events queued in the database, uploaded to the event server, removed once taken. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        AdSdkTestSupport.setUp(server);
        // The app-init answer sets the event URL and the events sent ("ad_show").
        server.answer("/v/v2/ad/app", AdConfigTest.appInit(server, 1));
        server.answer("/segment", AdConfigTest.SEGMENT);
        AdManager.getInstance().requestAppAds();
        // requestAppAds is asynchronous. hasData turns true once the answers are stored, and the
        // reporter needs that config for its URL and event list.
        waitFor(AdManager.getInstance()::hasData);
        EmulatorDetector.emulatorCache = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the queued rows off the main thread and keeps only their event names, in stored order.
     */
    private static List<String> queued() throws Exception {
        List<String> names = new ArrayList<>();
        for (AdEventUploading e : offMain(() -> dao().findAllEventUploading())) names.add(e.getEventName());
        return names;
    }

    private List<String> uploaded() throws Exception {
        List<String> names = new ArrayList<>();
        for (AdServerStandIn.Request r : server.requests) {
            if (r.path.equals("/event")) {
                // Only the first element of each request's data array is read, which assumes one
                // event per request.
                names.add(r.params.getJSONArray("data").getJSONObject(0).getString("event_name"));
            }
        }
        return names;
    }

    @Test
    public void queuesEventsKeepsThemWhileUploadFailsAndRemovesThemOnceTaken() throws Exception {
        AdEventReporter reporter = AdEventReporter.getInstance();
        // The event server refuses (code 500): the event stays queued, install is not marked sent.
        reporter.uploadEvent("ad_show", Map.of("placement", "p1"));
        // Waits for three things at once: an install attempt seen by the server, installUploading
        // cleared so that attempt is over, and the queue holding only ad_show.
        waitFor(() -> {
            try {
                return uploaded().contains("install") && !reporter.installUploading && queued().equals(List.of("ad_show"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(false, Preferences.getInstance().getBoolean("arrow_layout_is_install_event_uploaded", false));

        // The server takes events now: install goes first, then the queue is sent and emptied;
        // an event not in the server's list is dropped without sending.
        server.answer("/event", "");
        // A second upload triggers sending the queue now that the server accepts.
        reporter.uploadEvent("ad_click", Map.of("placement", "p1"));
        waitFor(() -> {
            try {
                return queued().isEmpty() && uploaded().contains("ad_show");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(Preferences.getInstance().getBoolean("arrow_layout_is_install_event_uploaded", false));
        assertTrue(!uploaded().contains("ad_click"));
        for (AdServerStandIn.Request r : server.requests) {
            if (r.path.equals("/event") && uploaded().size() > 0) {
                JSONObject event = r.params.getJSONArray("data").getJSONObject(0);
                if (event.getString("event_name").equals("ad_show")) {
                    // event_value is itself a JSON string. It holds the placement passed here and
                    // the group list taken from the config.
                    JSONObject value = new JSONObject(event.getString("event_value"));
                    assertEquals("p1", value.getString("placement"));
                    assertEquals("g1", value.getJSONArray("group").getString(0));
                }
            }
        }
    }
}
