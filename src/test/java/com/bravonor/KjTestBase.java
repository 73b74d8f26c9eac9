package com.bravonor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The KJ ad SDK with its server's base URL (manifest meta-data) pointed at a local stand-in. */
public abstract class KjTestBase {
    protected KjServerStandIn server;
    protected Application app;
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new KjServerStandIn();
        app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.bravonor.adsdk.API_URL", server.url("/"));
    }

    /** A 4x4 red PNG: the own ads' picture. */
    protected static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==", 0);

    /** The server's switch answer: the network to use and its spare (Pangle "tt" ids tt-app / tt-code). */
    protected void answerSwitch(String source, String spareType) {
        server.answer("switch", "{\"code\":\"200\",\"source\":\"" + source + "\",\"appID\":\"net-app\",\"codeZoneId\":\"net-code\","
                + "\"spareType\":\"" + spareType + "\",\"spareAppID\":\"tt-app\",\"spareCodeZoneId\":\"tt-code\","
                + "\"adNum\":\"1\",\"codeScale\":\"2:1\",\"uuid\":\"switch-uuid\"}");
    }

    /** The server's switch answer turning the slot off (code 300) but naming a spare (Pangle "tt" ids tt-app / tt-code). */
    protected void answerSwitchOff(String spareType) {
        server.answer("switch", "{\"code\":\"300\",\"msg\":\"off\",\"spareType\":\"" + spareType
                + "\",\"spareAppID\":\"tt-app\",\"spareCodeZoneId\":\"tt-code\",\"uuid\":\"switch-uuid\"}");
    }

    /** One own image ad whose click opens a landing page. */
    protected void answerOwnAd() {
        server.answer("ad", "{\"code\":\"200\",\"data\":[{\"adId\":5,\"uuid\":\"ad-uuid\",\"picUrl\":\"" + server.file("ad.png", PNG)
                + "\",\"clickUrl\":\"http://127.0.0.1:1/land\",\"title\":\"新游戏\",\"downApp\":\"0\",\"adJump\":\"0\"}]}");
    }

    /** The event reports of a kind ("show", "click") the server got. */
    protected long reports(String type) {
        return server.requests("event").stream().filter(r -> type.equals(r.optString("type"))).count();
    }

    /** A host screen with an empty container for the ad, its window focused as Android does once it shows. */
    protected androidx.fragment.app.FragmentActivity host() {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class)
                .setup().windowFocusChanged(true).get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        container.setId(0x7f0fff01);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static android.view.ViewGroup container(android.app.Activity activity) {
        return activity.findViewById(0x7f0fff01);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
