/*
 * Checks AdManager.requestAd against the local server. The first request for a placement and unit
 * fetches the JSON from the source's custom-ad URL. A second request is answered from the stored
 * row. Once the stored valid time is pushed into the past, the URL is fetched again. The server's
 * request log, counted by path, tells the cases apart. A second test shows that a missing URL or a
 * failed fetch answers null.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.dao;
import static app.ad.AdSdkTestSupport.offMain;
import static app.ad.AdSdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;
import device.advertising.AdManager;

/** The custom-ad info is fetched from its URL and cached until it expires. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdInfoTest {
    /**
     * The info JSON the parser must accept: a valid duration of 600, a base info with title,
     * operation type and show/click URL lists, an H5 landing URL, and image material of 600 by
     * 150.
     */
    static final String CUSTOM = "{\"valid_duration\":600,\"ad_base_info\":{\"ad_title\":\"标题\",\"ad_operation_type\":1,"
            + "\"conv_url\":{\"show\":[\"SHOW\"],\"click\":[\"CLICK\"]}},\"ad_conversion_info\":{\"h5_url\":\"LANDING\"},"
            + "\"ad_material_info\":{\"material_type\":1,\"material_url\":\"IMAGE\",\"width\":600,\"height\":150}}";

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

    /**
     * Turns the callback API into a blocking call. The separate answered flag is needed because
     * null is a valid answer, so waiting on got alone could not tell "answered null" from "not
     * answered yet".
     */
    private AdCustomInfoEntity request(AdSourceEntity source) throws Exception {
        AtomicReference<AdCustomInfoEntity> got = new AtomicReference<>();
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        AdManager.getInstance().requestAd(source, info -> {
            got.set(info);
            answered.set(true);
        });
        waitFor(answered::get);
        return got.get();
    }

    /**
     * Counts every request the server has seen on /custom, whatever it answered.
     */
    private long customRequests() {
        return server.requests.stream().filter(r -> r.path.equals("/custom")).count();
    }

    @Test
    public void fetchesTheInfoOnceAndAgainWhenItExpired() throws Exception {
        server.answer("/custom", CUSTOM);
        AdSourceEntity source = new AdSourceEntity();
        source.setPlacementId("p1");
        source.setUnitId("u1");
        source.setCustomAdUrl(server.url("/custom"));

        AdCustomInfoEntity info = request(source);
        assertEquals("标题", info.getAdBaseInfo().adTitle);
        assertEquals("CLICK", info.getAdBaseInfo().convUrl.click.get(0));
        assertEquals("LANDING", info.getAdConversionInfo().h5Url);
        assertEquals("IMAGE", info.getAdMaterialInfo().materialUrl);
        assertEquals(1, customRequests());

        // Cached: the stored info answers without a request.
        assertEquals("IMAGE", request(source).getAdMaterialInfo().materialUrl);
        assertEquals(1, customRequests());

        // Expired: fetched again.
        offMain(() -> {
            // Rewriting the stored row with a valid time one second in the past makes the next
            // request treat the cached info as expired.
            AdCustomInfoEntity stored = dao().findCustomAdInfo("p1", "u1", 0);
            stored.setValidTime(System.currentTimeMillis() - 1000);
            dao().insertCustomAdInfo(stored);
            return null;
        });
        assertEquals("IMAGE", request(source).getAdMaterialInfo().materialUrl);
        assertEquals(2, customRequests());
    }

    @Test
    public void noUrlOrAFailedFetchAnswersNull() throws Exception {
        AdSourceEntity source = new AdSourceEntity();
        source.setPlacementId("p1");
        source.setUnitId("u9");
        // With no custom URL set, the answer is null.
        assertNull(request(source));
        source.setCustomAdUrl(server.url("/custom"));
        assertNull(request(source)); // the server has no answer (code 500)
    }
}
