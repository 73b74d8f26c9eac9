package com.zalnezo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.zalnezo.ad.db.db.ArrowADDatabase;
import com.zalnezo.ads.topon.TopOnAdManager;
import com.zalnezo.base.ArrowCore;
import com.zalnezo.helper.ArrowSDK;
import com.zalnezo.helper.ads.AdsHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.event.Ad;
import ad.event.AdEventListener;
import ad.sdk.AdSdkManager;
import ad.sdk.AdapterRegistry;
import app.ad.AdSdkTestSupport;
import app.ads.adapter.AdManagerRegistry;
import app.util.Preferences;
import d.d.e.bridge.NetworkErrorReporter;
import device.advertising.ActivityTracker;
import device.advertising.AdManager;

/** The app started in its main process, on its shipped network list or a TopOn one stored as its ad configuration; ad messages recorded as "event:placement". */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
    /**
     * Ten ad units. Two share the name "105" and two share "splash", and only s-1 carries a
     * timeout (3000).
     */
    static final String UNITS = "{\"id\":\"i-1\",\"type\":2,\"name\":\"105\"},{\"id\":\"i-2\",\"type\":2,\"name\":\"105\"},"
            + "{\"id\":\"r-1\",\"type\":3,\"name\":\"106\"},{\"id\":\"r-2\",\"type\":3,\"name\":\"119\"},"
            + "{\"id\":\"b-1\",\"type\":1,\"name\":\"banner\"},{\"id\":\"n-1\",\"type\":4,\"name\":\"native\"},"
            + "{\"id\":\"f-1\",\"type\":6,\"name\":\"float\"},{\"id\":\"t-1\",\"type\":7,\"name\":\"button\"},"
            + "{\"id\":\"s-1\",\"type\":5,\"name\":\"splash\",\"timeout\":3000},{\"id\":\"s-2\",\"type\":5,\"name\":\"splash\"}";
    /**
     * One TopOn network holding every unit of UNITS, in the form startApp passes to
     * savePlatformInfo.
     */
    static final String NETWORKS = "[{\"ads_name\":\"topon\",\"ads_appid\":\"topon-app\",\"ads_appkey\":\"topon-key\",\"ads_units\":[" + UNITS + "]}]";

    Application app;
    Activity activity;
    /**
     * Callbacks may append from other threads while the test reads, which a CopyOnWriteArrayList
     * allows without locking.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void resetModule() {
        app = RuntimeEnvironment.getApplication();
        // Statics keep their values from one test to the next, so each is cleared here. Otherwise
        // a test would see the previous test's singletons, cached managers, no-fill placements and
        // custom networks.
        AdsControllerImp.instance = null;
        AdsHelper.mInstance = null;
        AdManagerRegistry.managerCache.clear();
        TopOnAdManager.INSTANCE = new TopOnAdManager();
        ATSDK.noFill.clear();
        ATSDK.customNetworks.clear();
        ATSDK.appId = null;
        AdSdkTestSupport.msaIdServiceAnswersNothing(app);
    }

    /** Stores the network list, if any, as the ad configuration does, then starts the app as Android does in its main process. */
    AdsHelper startApp(String networks) {
        // With null, nothing is stored and the app starts on its shipped network list.
        if (networks != null) {
            Preferences.init(app);
            AdManager.getInstance().savePlatformInfo(networks);
        }
        // This is set before onCreate so the start takes the main-process path.
        ArrowSDK.sCurrentProcess = app.getPackageName();
        // These flags stay true from an earlier start, and clearing them makes onCreate run the
        // whole initialisation again.
        ArrowCore.isInit = false;
        AdSdkManager.initialized = false;
        ActivityTracker.initialized = false;
        AdapterRegistry.platforms.clear();
        ArrowADDatabase.instance = null;
        // The start's network-error upload loop sleeps with SystemClock, which here moves the test's clock:
        // a thread already in its place keeps it from starting.
        if (NetworkErrorReporter.reportThread == null) NetworkErrorReporter.reportThread = new Thread();
        app.onCreate();
        // The activity is built after the start, so it is created with the SDK already running.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsHelper ads = AdsHelper.getInstance();
        // An empty prefix gives entries such as "ready:" followed by the ad's id.
        ads.setADMessageCallback(recorder(""));
        return ads;
    }

    AdEventListener recorder(String prefix) {
        return new AdEventListener() {
            void add(String event, Ad ad) {
                events.add(prefix + event + ":" + ad.adId);
            }

            public void ready(Ad ad) { add("ready", ad); }
            public void opened(Ad ad) { add("opened", ad); }
            public void shown(Ad ad) { add("shown", ad); }
            public void closed(Ad ad) { add("closed", ad); }
            // Load and show failures share one callback, and the loading flag picks the recorded
            // name. The code and message are dropped.
            public void error(Ad ad, int code, String message, boolean loading) { add(loading ? "loadError" : "showError", ad); }
            public void clicked(Ad ad) { add("clicked", ad); }
            public void playended(Ad ad) { add("playended", ad); }
            // The callback is recorded as "rewarded".
            public void rewared(Ad ad) { add("rewarded", ad); }
        };
    }

    static void idle() {
        // Runs every main-looper task due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Moves the clock on by ms and runs the tasks that fall due. For example, idleFor(3000)
        // runs a task posted with a 3000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
