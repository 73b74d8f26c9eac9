/*
 * Starts ArrowADH5Activity from a host with a URL and a listener, builds the page from the intent
 * the host fired, and checks that its WebView loaded that URL. A down-then-up touch on the WebView
 * must produce one onClick2, and the page's destroy one onDestroy2, in that order.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.zalnezo.ad.common.ArrowADH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The custom ads' landing page opens the link, reports a tap and its closing. */
@RunWith(RobolectricTestRunner.class)
public class ArrowADH5ActivityTest {

    @Test
    public void opensTheLinkReportsATapAndItsClosing() {
        List<String> heard = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrowADH5Activity.start(host, "https://landing.example/ad", new ArrowADH5Activity.AdListener() {
            @Override
            public void onClick2(ArrowADH5Activity.TouchEventInfo info) {
                super.onClick2(info);
                // The report takes the down point's x and the up point's y, so a down at (10,20)
                // and an up at (12,22) give "10,22". The touched view must be the WebView.
                heard.add("click " + (int) info.getDownPoint().x + "," + (int) info.getUpPoint().y + " " + (info.getView() instanceof WebView));
            }

            @Override
            public void onDestroy2() {
                heard.add("closed");
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ArrowADH5Activity.class.getName(), intent.getComponent().getClassName());

        // The page is built from the recorded intent, yet it reports to the listener that was
        // passed to start.
        ActivityController<ArrowADH5Activity> page = Robolectric.buildActivity(ArrowADH5Activity.class, intent).setup();
        WebView web = findWebView(page.get());
        assertEquals("https://landing.example/ad", shadowOf(web).getLastLoadedUrl());

        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 22, 0));
        // onDestroy2 fires as the lifecycle reaches destroy, after the click has been heard.
        page.pause().stop().destroy();
        assertEquals(List.of("click 10,22 true", "closed"), heard);
        assertTrue(page.get().isDestroyed());
    }

    private static WebView findWebView(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is expected as the first child of the content frame; any other view fails
        // the cast.
        return (WebView) content.getChildAt(0);
    }
}
