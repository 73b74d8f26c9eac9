/*
 * Opens AppActivity with an intent carrying bravonor_adUrl and bravonor_adTitle, and checks two
 * paths. A web URL loads into the WebView under the given title, and the back control finishes the
 * page. A URL of the form link;fallback starts a system activity for the part before the semicolon
 * and finishes the page.
 */
package com.bravonor.game.adsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravonor.game.adsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the landing page shows the clicked ad's page under its title; back closes it; a non-web link goes to the system. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Sets both extras on every open; setup takes the activity through create, start and resume.
     */
    AppActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("bravonor_adUrl", url).putExtra("bravonor_adTitle", "新游戏");
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndClosesOnBack() {
        AppActivity page = open("http://127.0.0.1:1/land");
        assertEquals("新游戏", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
        // The WebView shadow returns the URL last passed to loadUrl, which must equal the extra
        // unchanged.
        assertEquals("http://127.0.0.1:1/land", shadowOf((WebView) page.findViewById(R.id.adsdk_web)).getLastLoadedUrl());
        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void handsADeepLinkToTheSystem() {
        AppActivity page = open("game://open;http://127.0.0.1:1/fallback");
        // The started intent's data must hold only the part before ';', without the fallback
        // address.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals("game://open", view.getDataString());
        assertTrue(page.isFinishing());
    }
}
