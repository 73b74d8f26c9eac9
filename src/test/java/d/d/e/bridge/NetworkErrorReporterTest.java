/*
 * Follows one request error from report to upload. The reporter stores it in NetworkErrorDb, a
 * timer on the main looper sends stored rows to the stats server's /tk path, and the rows are
 * removed once sent. A connected Wi-Fi network is set before reporting because the upload records
 * the connection type.
 */
package d.d.e.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import app.ad.AdServerStandIn;
import app.netlog.NetworkErrorDb;
import stats.api.StatsServer;

/** An API error Unity reports is stored, uploaded through ArrowADBridge and deleted once taken. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorReporterTest {
    @Test
    public void reportedErrorIsUploadedAndThenDeleted() throws Exception {
        StatsServer server = new StatsServer();
        try {
            server.startSdk();
            ConnectivityManager cm = server.app.getSystemService(ConnectivityManager.class);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The body goes in URL-encoded and is uploaded decoded, so "k%3D%E4%BD%A0" becomes
            // "k=你". Code 408 with "timed out" is uploaded with failed_cause "timeout".
            NetworkErrorReporter.reportRequestError("http://api.x/a", "POST", "k%3D%E4%BD%A0", "", "timed out", 408);
            // Stored on a thread of its own; the upload is tried 1 s (of the main looper's clock) later.
            for (int i = 0; i < 100 && NetworkErrorDb.getInstance().queryErrors(10).isEmpty(); i++) Thread.sleep(20);

            JSONObject sent = null;
            for (int i = 0; i < 60 && sent == null; i++) {
                // Each round advances the main looper's clock by one second and then waits 100 ms
                // of real time, giving the upload up to 60 rounds. The last /tk request seen
                // supplies the first row of its data array.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100);
                for (AdServerStandIn.Request r : server.server.requests) {
                    if (r.path.equals("/tk")) sent = r.params.getJSONArray("data").getJSONObject(0);
                }
            }
            assertEquals("http://api.x/a", sent.getString("request_url"));
            assertEquals("timeout", sent.getString("failed_cause"));
            assertEquals("wifi", sent.getString("network_status"));
            assertEquals("k=你", sent.getString("request_body"));
            // Deletion follows the upload, so the table is polled for up to 5 s until it is empty.
            for (int i = 0; i < 50 && !NetworkErrorDb.getInstance().queryErrors(10).isEmpty(); i++) Thread.sleep(100);
            assertTrue(NetworkErrorDb.getInstance().queryErrors(10).isEmpty());
        } finally {
            // Stopping in finally keeps the server from outliving a failed assertion.
            server.stop();
        }
    }
}
