package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sigmob.windad.WindAds;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.db.db.ArrowADDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ad.loader.RewardAdLoader;
import ad.loader.source.FixedAdListProvider;
import ad.sdk.AdSdkManager;
import ad.sdk.AdapterRegistry;
import ad.sdk.core.loader.config.AdSourceConfig;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;
import app.ad.AdServerStandIn;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.RewardAdListener;
import app.util.Preferences;
import device.advertising.AdManager;

/** SDK init of the named networks, and the waterfall of a rewarded-video slot. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest extends AdSdkTestBase {
    @Test
    public void initStartsEachNamedNetworkOnce() {
        initSdk();
        // startCount counts Sigmob starts, and the options carry the app id and key given to init.
        assertEquals(1, WindAds.startCount);
        assertEquals("sigmob-app", WindAds.sharedAds().options.appId);
        assertEquals("sigmob-key", WindAds.sharedAds().options.appKey);
        assertTrue(AdapterRegistry.getPlatform(ArrowSource.SIGMOB).isInitComplete());
        // A network with no platform class in the build is skipped.
        assertEquals(null, AdapterRegistry.getPlatform(ArrowSource.TUIA));

        // A second init with an empty config, plus a new Activity, must not start Sigmob again:
        // the count stays 1.
        AdSdkManager.init(app, new AdSdkManager.InitConfig());
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, WindAds.startCount);
    }

    RewardAdLoader rewardLoader(AdSourceEntity... sources) {
        // The varargs are copied into a mutable ArrayList for the provider; an empty call gives an
        // empty slot.
        List<AdSourceEntity> list = new ArrayList<>(List.of(sources));
        RewardAdLoader loader = new RewardAdLoader(app, new ArrowAdSlot.Builder().withCodeId("reward-slot").build(), new FixedAdListProvider(list));
        loader.setAd(new RewardAdListener() {
            public void onReward(AdHolder h, AdCallback c) { events.add("reward"); }
            public void onAdStart(AdHolder h) { events.add("start"); }
            public void onAdComplete(AdHolder h) { events.add("complete"); }
            public void onAdFail(AdHolder h, AdError2 e) { events.add("fail"); }
            public void onAdPause(AdHolder h) { events.add("pause"); }
            public void onAdLoad(AdHolder h) { events.add("load " + h.getSource().getName()); }
            public void onAdError(AdHolder h, AdError2 e) { events.add("error " + e.getCode()); }
            public void onAdClick(AdHolder h) { events.add("click"); }
            public void onAdExpose(AdHolder h) { events.add("expose"); }
            public void onAdClose(AdHolder h) { events.add("close"); }
        });
        return loader;
    }

    @Test
    public void waterfallPassesTimeoutAndNoFillAndShowsTheFirstThatFills() throws Exception {
        initSdk();
        // A request timeout of 1, so the no-answer source is passed over quickly.
        Preferences.getInstance().putLong("arrow_ad_request_timeout", 1);
        // net-a never answers and net-b has no fill, so net-c is the first to fill.
        WindAds.noAnswer.add("net-a");
        WindAds.noFill.add("net-b");
        RewardAdLoader loader = rewardLoader(source("u-a", "net-a"), source("u-b", "net-b"), source("u-c", "net-c"), source("u-d", "net-d"));

        loader.show(activity);
        waitFor(loader::isLoaded);
        // The failures of net-a and net-b do not reach the caller; only the single load does.
        assertEquals(List.of("load sigmob"), events);
        assertEquals("u-c", ((AdSourceEntity) loader.getTag()).getUnitId());

        loader.dismiss(activity);
        waitFor(() -> events.contains("close"));
        // Showing runs expose, start, complete and reward, then close.
        assertEquals(List.of("load sigmob", "expose", "start", "complete", "reward", "close"), events);
        waitFor(() -> stat("u-c") != null);
        assertEquals(1, stat("u-c").getDailyShowCount());
        // A source that never filled has no stat row; u-c has one, counting 1 daily show.
        assertEquals(null, stat("u-a"));
        // A shown ad is used up, so the loader is no longer loaded.
        assertFalse(loader.isLoaded());
    }

    @Test
    public void whenNoNetworkFillsTheCallerGetsTheError() throws Exception {
        initSdk();
        WindAds.noFill.add("net-a");
        WindAds.noFill.add("net-b");
        RewardAdLoader loader = rewardLoader(source("u-a", "net-a"), source("u-b", "net-b"));

        loader.show(activity);
        waitFor(() -> !events.isEmpty());
        // Both sources are tried, and the caller gets a single error with code 3.
        assertEquals(List.of("error 3"), events);
        assertFalse(loader.isLoaded());
    }

    @Test
    public void aSlotWithNoSourcesAnswersNoAd() throws Exception {
        initSdk();
        RewardAdLoader loader = rewardLoader();
        loader.show(activity);
        waitFor(() -> !events.isEmpty());
        // Only the error prefix is checked, so the code is left open.
        assertTrue(events.get(0).startsWith("error "));
    }
}
