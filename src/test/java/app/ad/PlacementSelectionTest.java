/*
 * Checks the source layers PlacementSelector gives for a placement once AdConfigTest's segment
 * config is stored, and how a source's daily show cap removes it. select() runs the same
 * PlacementCallbackTask the loaders run, on the selector's own executor, and turns the answer into
 * unit-id lists, layer by layer. Shows are recorded through AdManager.recordStat and moved back a
 * day through the DAO, all off the main thread.
 */
package app.ad;

import static app.ad.AdSdkTestSupport.dao;
import static app.ad.AdSdkTestSupport.offMain;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;
import app.ad.event.cache.PlacementCallbackTask;
import app.ad.event.cache.PlacementSelector;
import app.callback.ResultCallback;
import device.advertising.AdManager;

/** The sources of a placement by its stored layers, with the daily show cap. */
@RunWith(RobolectricTestRunner.class)
public class PlacementSelectionTest {
    AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        AdSdkTestSupport.setUp(server);
        // The segment is saved through the database off the main thread; selection then reads its
        // layers from what was stored.
        offMain(() -> {
            AdManager.getInstance().saveSegment(AdConfigTest.SEGMENT);
            return null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selection as the loaders run it: a PlacementCallbackTask on the selector's pool. */
    private static List<List<String>> select(String placementId) throws Exception {
        // The callback completes the future. The 10 s limit on get makes a callback that never
        // runs fail the test instead of hanging it.
        CompletableFuture<PlacementSelector.PlacementList> result = new CompletableFuture<>();
        PlacementSelector selector = PlacementSelector.getInstance();
        selector.executor.execute(new PlacementCallbackTask(selector,
                (ResultCallback<PlacementSelector.PlacementList>) result::complete, placementId));
        List<List<String>> layers = new ArrayList<>();
        // lists holds one list per layer, in the order the selector returns them.
        for (List<AdSourceEntity> layer : result.get(10, TimeUnit.SECONDS).lists) {
            List<String> units = new ArrayList<>();
            for (AdSourceEntity s : layer) units.add(s.getUnitId());
            layers.add(units);
        }
        return layers;
    }

    @Test
    public void skipsASourceCappedTodayAndAllowsItOnANewDay() throws Exception {
        // Backup rule 0: the backup layer first, the main layer last.
        assertEquals(List.of(List.of("u3"), List.of("u1", "u2")), select("p1"));

        AdManager manager = AdManager.getInstance();
        offMain(() -> {
            // One recorded show leaves u1 under its cap of 2, so the selection does not change.
            manager.recordStat("p1", "u1");
            return null;
        });
        assertEquals(List.of(List.of("u3"), List.of("u1", "u2")), select("p1"));
        offMain(() -> {
            manager.recordStat("p1", "u1");
            return null;
        });
        // u1's daily cap is 2: reached today.
        assertEquals(List.of(List.of("u3"), List.of("u2")), select("p1"));

        offMain(() -> {
            AdSourceShow show = dao().findSourceShow("u1", "p1");
            // 24 × 3600 × 1000 = 86,400,000 ms. The L suffix makes the product a long.
            long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
            // Moving the daily, hourly and overall last-show times a day back puts the stored
            // count on an earlier day, so u1 is offered again.
            show.setLastDailyShowTime(yesterday);
            show.setLastHourShowTime(yesterday);
            show.setLastShowTime(yesterday);
            dao().updateSourceShow(show);
            return null;
        });
        assertEquals(List.of(List.of("u3"), List.of("u1", "u2")), select("p1"));
    }

    @Test
    public void unknownPlacementGivesNoSelection() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        PlacementSelector selector = PlacementSelector.getInstance();
        selector.executor.execute(new PlacementCallbackTask(selector, result::complete, "nope"));
        // For an unknown placement the callback receives null, not an empty list.
        assertEquals(null, result.get(10, TimeUnit.SECONDS));
    }
}
