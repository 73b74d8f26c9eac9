/*
 * Checks that analytics events are sent at the right moments. A StatsServer is built with the
 * event names a test may wait for, and it is stopped after each test; its app is the Robolectric
 * application. Each test sets the package's first-install time, seeds stored prefs where needed
 * and starts the SDK. It then drives activities or ad messages and waits for the named events to
 * arrive with their JSON. LaunchUtils.daysBetween is checked on its own under a fixed time zone.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pm.awesome.clean.activity.SplashActivity;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.TimeZone;

import ad.event.Ad;
import ad.event.AdAction;
import ad.event.AdMessageEvent;
import stats.api.StatsServer;
import stats.api.StatsTracker;
import stats.core.StatsPrefs;

/** Ad analytics events fire from the activity lifecycle and the install day. */
@RunWith(RobolectricTestRunner.class)
public class AdAnalyticsTest {
    StatsServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new StatsServer("arrow_next_day_open", "arrow_app_open", "arrow_user_foreground_duration",
                "arrow_user_foreground_duration_1", "arrow_ad_view_rv_5");
        app = server.app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Moves firstInstallTime back by whole days of 86,400,000 ms; for example, 1 puts it 24 hours
     * before now. The long literal makes the product a long, so it cannot overflow int.
     */
    private void installedDaysAgo(int days) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 86_400_000L;
    }

    @Test
    public void nextDayOpenAndLaunchFromANotification() throws Exception {
        // One day after install, so the next-day open event is due.
        installedDaysAgo(1);
        server.startSdk();
        // The manifest's launcher activity, opened from one of the app's notifications.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("arrow_open_from", "notification")).create();

        // Blocks until both events have been sent, and returns their JSON keyed by event name.
        Map<String, JSONObject> sent = server.await("arrow_next_day_open", "arrow_app_open");
        assertEquals("notification", sent.get("arrow_app_open").getString("from"));
        assertEquals(0, sent.get("arrow_next_day_open").getInt("withdraw"));
    }

    @Test
    public void installDayForegroundTimeAndRewardedViewDepth() throws Exception {
        installedDaysAgo(0);
        // init comes first so the setters below write to initialised prefs.
        StatsPrefs.init(app);
        StatsPrefs.setInstallDaySessionLastTime(42);   // the last run ended in the foreground after 42 s
        StatsPrefs.addInstallDaySessionTime(59);
        server.startSdk();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Five rewarded-video show successes with distinct ids, rv0 to rv4, reach the count of 5
        // that arrow_ad_view_rv_5 waits for.
        for (int i = 0; i < 5; i++) {
            Ad ad = new Ad("rv" + i, "p1", AdType.REWARDVIDEO, AdsSource.SOURCE_PANGOLIN);
            StatsTracker.getInstance().onADMessageEvent(new AdMessageEvent(ad, ad.adId, AdAction.SHOW_SUCCESS));
        }

        // The left-over session is reported, the first minute in the foreground passes, the 5th rewarded view counts.
        Map<String, JSONObject> sent = server.await("arrow_user_foreground_duration", "arrow_user_foreground_duration_1",
                "arrow_ad_view_rv_5");
        // The reported length is the 42 s left over from the previous run, not the 59 s added.
        assertEquals(42, sent.get("arrow_user_foreground_duration").getInt("length"));
        // Install day ends while in the foreground, which ends the loop (Robolectric's SystemClock.sleep
        // does not wait, so it would spin on).
        installedDaysAgo(2);
        // Gives the foreground loop time to see that install day is over before the activity
        // pauses.
        Thread.sleep(500);
        page.pause();
    }

    @Test
    public void daysAreCountedAtLocalMidnight() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            long midnight = 16 * 3_600_000L;   // 1970-01-02 00:00 at GMT+8
            // The two times are only two minutes apart, but they fall on either side of local
            // midnight, so they count as one day.
            assertEquals(1, LaunchUtils.daysBetween(midnight - 60_000, midnight + 60_000));
            // Twenty hours apart within one local day count as zero days.
            assertEquals(0, LaunchUtils.daysBetween(midnight + 60_000, midnight + 20 * 3_600_000L));
            // With the arguments swapped the answer stays 1, so the count is not signed.
            assertEquals(1, LaunchUtils.daysBetween(midnight + 60_000, midnight - 60_000));
        } finally {
            // Restores the default zone so later tests in the same JVM are not shifted.
            TimeZone.setDefault(zone);
        }
    }
}
