/*
 * Fixture for ad SDK tests under Robolectric. Before each test it points the app's ARROW_API_URL
 * meta-data at the local server's /v path, gives the MSA id service bind a binder, and resets
 * static SDK state. Subclasses call initSdk to start the SDK with two networks and a resumed
 * activity, build ad sources with source, and read stored stats with stat. They advance the main
 * looper with waitFor. events is a CopyOnWriteArrayList, so it can be appended to from any thread.
 */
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
import app.ad.AdSdkTestSupport;
import app.ad.AdServerStandIn;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.RewardAdListener;
import app.util.Preferences;
import device.advertising.AdManager;

/** The SDK started as an app starts it (networks named, an activity resumed), with the ad server pointed at a local stand-in. */
public abstract class AdSdkTestBase {
    AdServerStandIn server;
    Application app;
    Activity activity;
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        app = RuntimeEnvironment.getApplication();
        // Edits the meta-data of the package info Robolectric keeps, so code reading application
        // meta-data through PackageManager sees the server URL.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.zalnezo.ARROW_API_URL", server.url("/v"));
        AdSdkTestSupport.msaIdServiceAnswersNothing(app);
        // These statics outlive a test in the same JVM. Each is reset so that an earlier test's
        // init, registered platforms, database, start count or no-fill and no-answer lists cannot
        // leak in.
        AdSdkManager.initialized = false;
        AdapterRegistry.platforms.clear();
        ArrowADDatabase.instance = null;
        WindAds.startCount = 0;
        WindAds.noFill.clear();
        WindAds.noAnswer.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void initSdk() {
        AdSdkManager.InitConfig config = new AdSdkManager.InitConfig().setDebug(true).setChannel("test");
        config.addAdapter(new AdSourceConfig("sigmob-app", "sigmob-key", ArrowSource.SIGMOB));
        config.addAdapter(new AdSourceConfig("tuia-app", "tuia-key", ArrowSource.TUIA));
        AdSdkManager.init(app, config);
        // Sigmob starts from the first resumed activity when given the application context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An ad source for placement reward-slot on the first configured network, with the same app id
     * and key that initSdk registers, so sources differ only in their unit ids.
     */
    static AdSourceEntity source(String unit, String networkUnit) {
        AdSourceEntity e = new AdSourceEntity();
        e.setPlacementId("reward-slot");
        e.setUnitId(unit);
        e.setAdsourceFirmId(ArrowSource.SIGMOB.getType());
        e.setAdsourceUnitId(networkUnit);
        e.setAdsourceAppId("sigmob-app");
        e.setAdsourceAppKey("sigmob-key");
        return e;
    }

    AdSourceShow stat(String unit) {
        try {
            // The query runs off the test's thread because the database refuses main-thread
            // queries. Any failure is rethrown as AssertionError, so callers need no throws
            // clause.
            return offMain(() -> AdManager.getInstance().queryStat(unit, "reward-slot"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static <T> T offMain(Callable<T> work) throws Exception {
        // get() blocks until the work finishes and rethrows its failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing looper time and wall time by 50 ms, about 10 s in all.
        // The loop stops early once done holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The looper's clock moves with the wait, so the loaders' timeouts fall due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs tasks posted during the final round before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
