/*
 * Watches the ad's WebView. When a page finishes loading, it starts BcMonitorTask on a new thread
 * unless the activity is already ready, and it keeps http and https links inside activity.webView.
 */
package ads.bc.impl;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.ArrowLogger;
import com.zalnezo.ad.adapter.bc.BCAdActivity;

public class BcWebClient extends WebViewClient {
    public final BCAdActivity activity;

    public BcWebClient(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reports only when the page is fully loaded (progress 100), and only while the activity has not been marked
        // ready.
        if (view.getProgress() == 100) {
            if (!activity.ready) {
                ArrowLogger.error("bc call monitor");
                if (!activity.ready) {
                    BcMonitorTask plugMonitor = new BcMonitorTask(activity);
                    // The monitor makes blocking network calls, which Android does not allow on
                    // the main thread where this callback runs.
                    new Thread(plugMonitor).start();
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from handling the URL itself; other schemes fall back
        // to the default handling.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            activity.webView.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);

    }
}
