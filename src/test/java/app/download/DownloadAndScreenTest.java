/*
 * Checks two flows against Robolectric shadows. In the first, a download is started through the
 * DownloadManagerHelper singleton from an activity that is then destroyed. The shadow
 * DownloadManager is then marked successful and the completion broadcast is sent by hand, and the
 * APK path the listener gets is passed to Hashing.installApk, whose started intent is inspected.
 * In the second, a listener is added to the ScreenEventManager singleton and ScreenStateReceiver
 * is registered on the application. Screen, unlock and power broadcasts are then sent one at a
 * time, with the main looper drained after each, so the order of listener calls can be asserted.
 * Static singletons and flags are reset before use because they outlive a single test in the same
 * JVM.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.content.FileProvider;

import com.quick.screen.ScreenStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Hashing;
import base.screen.event.ScreenEventManager;

/** An APK downloads through DownloadManager and goes to the installer; screen broadcasts reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndScreenTest {
    @Test
    public void apkDownloadsThenInstalls() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new CopyOnWriteArrayList<>();
        // Started from a landing page that is closed before the download ends.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Clears the static helper so getInstance does not hand back one built in an earlier test
        // with another context.
        DownloadManagerHelper.instance = null;
        DownloadManagerHelper.getInstance(page.get()).startDownload("游戏", "http://127.0.0.1:9/game.apk", new DownloadTask.DownloadListener() {
            public void onSuccess(String apkPath) {
                results.add(apkPath);
            }

            public void onFailed() {
                results.add("failed");
            }
        });
        // The activity is destroyed before the download completes, so the result below must arrive
        // without the starting page alive.
        page.pause().stop().destroy();

        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // Reads the id the helper got when it enqueued its request; the shadow DownloadManager
        // keys its requests by that id.
        long id = DownloadManagerHelper.instance.currentTask.downloadId;
        assertEquals("http://127.0.0.1:9/game.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // Nothing is actually fetched: the shadow request is marked successful, and the completion
        // broadcast that DownloadManager would send is sent here instead.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Receivers run on the main looper, so it is drained before the listener's result is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).endsWith(".apk"));

        // The installer intent must carry a content-scheme URI, as FileProvider builds, with the
        // package-archive MIME type.
        assertTrue(Hashing.installApk(app, results.get(0)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    /** FileProvider keeps the roots it first read for the whole JVM; this test reads them anew for its storage folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action));
        // Drains the main looper after each broadcast, so its receivers have run and listener
        // events are recorded before the next broadcast goes out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void screenAndPowerBroadcastsReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        ScreenEventManager.getInstance().listeners.add(new ScreenEventManager.ScreenListener() {
            public void onScreenOn(Context c, Intent i) {
                events.add("on");
            }

            public void onScreenOff(Context c, Intent i) {
                events.add("off");
            }

            public void onBatteryChanged(Context c, Intent i) {
                events.add("battery");
            }

            public void onPowerConnected(Context c, Intent i) {
                events.add("plugged");
            }

            public void onPowerDisconnected(Context c, Intent i) {
                events.add("unplugged");
            }
        });
        // Clears the static flag so register does not skip registration because an earlier test
        // already set it.
        ScreenStateReceiver.registered = false;
        ScreenStateReceiver.register(app);

        PowerManager power = app.getSystemService(PowerManager.class);
        // The power service's screen state is set to match each broadcast before that broadcast is
        // sent.
        shadowOf(power).setIsScreenOn(false);
        send(app, Intent.ACTION_SCREEN_OFF);
        send(app, Intent.ACTION_SCREEN_OFF);   // told once only
        shadowOf(power).setIsScreenOn(true);
        send(app, Intent.ACTION_SCREEN_ON);
        // USER_PRESENT has no listener callback; it shows only in ScreenEventManager.userPresent,
        // checked below.
        send(app, Intent.ACTION_USER_PRESENT);
        send(app, Intent.ACTION_POWER_CONNECTED);

        // The duplicate SCREEN_OFF yields a single "off", and no battery broadcast was sent, so
        // "battery" must not appear.
        assertEquals(List.of("off", "on", "plugged"), events);
        assertTrue(ScreenEventManager.userPresent);
        assertTrue(ScreenEventManager.isScreenOn);
    }
}
