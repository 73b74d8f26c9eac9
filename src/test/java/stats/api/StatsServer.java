package stats.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalnezo.helper.ArrowSDK;

import org.json.JSONObject;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ad.AdServerStandIn;
import app.ad.AdSdkTestSupport;
import app.device.info.EmulatorDetector;
import app.device.info.GaidHolder;
import app.device.info.OaidHolder;
import app.util.Preferences;
import d.d.e.bridge.NetworkErrorReporter;
import device.advertising.AdManager;

/**
 * The ad server stand-in as the stats jobs need it: the app config names the events it takes; every
 * event that goes to AppsFlyer also goes there (app.tracking.ArrowReflectionBridge.logEvent).
 */
public final class StatsServer {
    public final AdServerStandIn server;
    public final Application app;

    /**
     * Order matters: the device ids and the server answers are set before requestAppAds, and the
     * wait for "uuid-7" confirms the config answer was applied before the test goes on.
     */
    public StatsServer(String... events) throws Exception {
        server = new AdServerStandIn();
        app = AdSdkTestSupport.setUp(server);
        // The device ids are already known, so no id fetch outlives the test (a vendor service bind would
        // be answered during a later one).
        OaidHolder.oaid = "oaid-known";
        GaidHolder.gaid = "gaid-known";
        server.answer("/v/v2/ad/app", "{\"status\":1,\"ad_segment_url\":\"" + server.url("/segment") + "\",\"event_url\":\""
                + server.url("/event") + "\",\"network_tk_url\":\"" + server.url("/tk") + "\",\"events\":" + new org.json.JSONArray(List.of(events)) + ",\"uuid\":\"uuid-7\","
                + "\"remote_config\":{\"user_groups\":[\"g2\"],\"configs\":[{\"key\":\"k\",\"value\":\"v\"}]}}");
        server.answer("/segment", "{\"expiration\":3600,\"timeout\":5,\"ads\":[]}");
        server.answer("/event", "");
        server.answer("/tk", "");
        AdManager.getInstance().requestAppAds();
        AdSdkTestSupport.waitFor(() -> "uuid-7".equals(AdManager.getInstance().getUuid()));
        EmulatorDetector.emulatorCache = false;
        // The install was reported on an earlier run: events listed in the config go out at once.
        Preferences.getInstance().putBoolean("arrow_layout_is_install_event_uploaded", true);
    }

    /** Starts the SDK as the app's Application does in its main process. */
    public void startSdk() {
        StatsTracker.statsConfig = null;
        // Robolectric's SystemClock.sleep moves its clock on instead of waiting, so the 60 s upload loop
        // would spin for the rest of the run: it is marked as started (uploads still follow each report).
        if (NetworkErrorReporter.reportThread == null) NetworkErrorReporter.reportThread = new Thread();
        ArrowSDK.init(app);
    }

    /** Uploaded events: name to its parameters. */
    public Map<String, JSONObject> uploaded() throws Exception {
        // LinkedHashMap keeps upload order; a name uploaded twice keeps its first place but takes
        // the later parameters.
        Map<String, JSONObject> events = new LinkedHashMap<>();
        for (AdServerStandIn.Request r : server.requests) {
            if (!r.path.equals("/event")) continue;
            for (int i = 0; i < r.params.getJSONArray("data").length(); i++) {
                JSONObject e = r.params.getJSONArray("data").getJSONObject(i);
                // A value that does not start with "{" (empty or plain text) gives empty
                // parameters instead of a parse error.
                String value = e.optString("event_value", "");
                events.put(e.getString("event_name"), value.startsWith("{") ? new JSONObject(value) : new JSONObject());
            }
        }
        return events;
    }

    /** Waits (running the main looper, where the ads module's 2 s retry runs) until all names are uploaded. */
    public Map<String, JSONObject> await(String... names) throws Exception {
        // At most 60 rounds. Each moves the looper clock 1 s and sleeps 100 ms of real time, so
        // about 60 s simulated and 6 s real for background uploads to arrive.
        for (int i = 0; i < 60 && !uploaded().keySet().containsAll(List.of(names)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // The message lists the names seen, so a failure shows which ones were missing.
        assertTrue(uploaded().keySet().toString(), uploaded().keySet().containsAll(List.of(names)));
        return uploaded();
    }

    public void stop() {
        server.stop();
    }
}
