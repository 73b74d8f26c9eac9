/*
 * Exercises AdManager's fetch of the ad configuration from an HTTP server started per test. An app
 * request returns a status, URLs and remote config; a segment request then returns placements and
 * sources, which are written to the database and read back through dao(). The first test also
 * stops the server and expires the stored data, to show that a failed refresh leaves the stored
 * config in place. The second answers a later app request with status 3 and checks that the stored
 * URLs, valid time and sources are cleared. It also checks that a dialog lets the user finish the
 * tracked activity.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.dao;
import static app.ad.AdSdkTestSupport.offMain;
import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ads.entity.AdSourceEntity;
import app.util.Preferences;
import device.advertising.ActivityTracker;
import device.advertising.AdManager;

/** The ad configuration from the ad server, and an "ads disabled" answer. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * Placement p1 holds sources u1 and u2 in that order. u1 is a custom ad whose CUSTOM url the
     * first test replaces with a server url. p1b is the backup, with source u3, and the timeout of
     * 5 is what getRequestTimeout later returns.
     */
    static final String SEGMENT = "{\"expiration\":3600,\"timeout\":5,\"ads\":[{\"placement_id\":\"p1\",\"placement_name\":\"home\",\"placement_type\":1,"
            + "\"backup_rule\":0,\"preload\":1,\"adsource_list\":["
            + "{\"is_group\":0,\"unit_id\":\"u1\",\"adsource_firm_id\":6,\"adsource_unit_id\":\"x1\",\"daily_show_limit\":2,\"hourly_show_limit\":-1,\"show_interval\":-1,\"is_custom_ad\":1,\"custom_ad_url\":\"CUSTOM\"},"
            + "{\"is_group\":0,\"unit_id\":\"u2\",\"adsource_firm_id\":1,\"adsource_unit_id\":\"x2\",\"daily_show_limit\":-1,\"hourly_show_limit\":-1,\"show_interval\":-1}],"
            + "\"backups\":[{\"placement_id\":\"p1b\",\"placement_type\":1,\"adsource_list\":[{\"is_group\":0,\"unit_id\":\"u3\",\"adsource_firm_id\":2,\"daily_show_limit\":-1,\"hourly_show_limit\":-1,\"show_interval\":-1}]}]}]}";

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

    static String appInit(AdServerStandIn server, int status) {
        // The status decides the answer. Status 1 enables ads in both tests; status 3 in the
        // second test disables them and brings up offline_statement as the dialog's message.
        return "{\"status\":" + status + ",\"offline_statement\":\"服务已下线\",\"ad_segment_url\":\"" + server.url("/segment")
                + "\",\"event_url\":\"" + server.url("/event") + "\",\"events\":[\"ad_show\"],\"network_tk_url\":\"" + server.url("/tk")
                + "\",\"uuid\":\"uuid-1\",\"remote_config\":{\"user_groups\":[\"g1\",\"g2\"],\"configs\":[{\"key\":\"k\",\"value\":\"v\"}]}}";
    }

    private static List<String> units(List<AdSourceEntity> sources) {
        List<String> units = new ArrayList<>();
        for (AdSourceEntity s : sources) units.add(s.getUnitId());
        return units;
    }

    @Test
    public void fetchesStoresAndAnswersTheConfigAndKeepsItWhenTheServerIsDown() throws Exception {
        server.answer("/v/v2/ad/app", appInit(server, 1));
        server.answer("/segment", SEGMENT.replace("CUSTOM", server.url("/custom")));
        AdManager manager = AdManager.getInstance();
        manager.initAdData();
        waitFor(manager::hasData);

        // The app request comes first, because it carries the segment url that the second request
        // uses.
        assertEquals("/v/v2/ad/app", server.requests.get(0).path);
        assertEquals("/segment", server.requests.get(1).path);
        assertTrue(manager.isUrlEnabled());
        assertEquals(5, manager.getRequestTimeout());
        assertEquals("uuid-1", manager.getUuid());
        // The user groups are stored comma-joined, and the remote config pairs as one JSON object
        // keyed by each pair's key.
        assertEquals("g1,g2", Preferences.getInstance().getString("arrow_ad_user_group", ""));
        assertEquals("{\"k\":\"v\"}", Preferences.getInstance().getString("arrow_ad_remote_config", ""));
        List<AdSourceEntity> main = offMain(() -> dao().findMainSources("p1"));
        assertEquals(List.of("u1", "u2"), units(main));
        assertEquals(6, main.get(0).getAdsourceFirmId());
        assertEquals("x1", main.get(0).getAdsourceUnitId());
        assertTrue(main.get(0).isCustomAd());
        List<AdSourceEntity> backups = offMain(() -> dao().findBackupSources("p1"));
        assertEquals(List.of("u3"), units(backups));
        // The backup placement's source gets index 1 in its ads level.
        assertEquals(1, backups.get(0).getIndexInAdsLevel());

        // The stored data has expired and the server is gone: the failed fetch keeps what is stored.
        server.stop();
        // A valid time of 0 makes the stored data count as expired, so requestSegment really goes
        // to the stopped server.
        manager.saveValidTime(0);
        manager.requestSegment();
        // requesting drops back to false even when the request fails, which this wait relies on.
        waitFor(() -> !manager.requesting);
        assertTrue(manager.hasData());
        assertEquals(List.of("u1", "u2"), units(offMain(() -> dao().findMainSources("p1"))));
    }

    @Test
    public void adsDisabledClearsTheConfigAndOffersToCloseTheApp() throws Exception {
        server.answer("/v/v2/ad/app", appInit(server, 1));
        server.answer("/segment", SEGMENT);
        AdManager manager = AdManager.getInstance();
        manager.requestAppAds();
        waitFor(manager::hasData);

        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is put on ActivityTracker's stack, and the dialog's positive button later
        // finishes it.
        ActivityTracker.activityStack.activities.add(shown);
        server.answer("/v/v2/ad/app", appInit(server, 3));
        manager.requestAppAds();
        waitFor(() -> !manager.isUrlEnabled() && ShadowAlertDialog.getLatestAlertDialog() != null);

        // The default "x" tells a stored empty string apart from a missing key.
        assertEquals("", Preferences.getInstance().getString("arrow_ad_url_segment", "x"));
        assertEquals("", Preferences.getInstance().getString("arrow_ad_url_event_upload", "x"));
        assertEquals(0, manager.getValidTime());
        // The sources disappear asynchronously, so the check repeats until the query comes back
        // empty. The checked exception from offMain is wrapped because the predicate cannot throw
        // it.
        waitFor(() -> {
            try {
                return offMain(() -> dao().findMainSources("p1")).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务已下线", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted before the activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
