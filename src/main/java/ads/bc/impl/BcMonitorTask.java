/*
 * Calls the show-tracking URLs in the activity's adData with a plain GET each, and marks the
 * activity ready through BCAdActivity.setReady when any of them answers 200. BcWebClient runs it
 * on its own thread because it blocks on network I/O.
 */
package ads.bc.impl;

import app.log.ArrowLogger;
import com.zalnezo.ad.adapter.bc.BCAdActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class BcMonitorTask implements Runnable {

    public final BCAdActivity activity;

    public BcMonitorTask(BCAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 逐个请求监测链接，任一返回 200 即标记为已上报
        for (String url : activity.adData.getAdBaseInfo().convUrl.show) {
            try {
                URL monitorUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) monitorUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int code = connection.getResponseCode();
                // The loop keeps requesting the remaining URLs after a 200; other response codes
                // are only logged.
                if (code == HttpURLConnection.HTTP_OK) {
                    BCAdActivity.setReady(activity, true);
                }
                ArrowLogger.info("doWhenFirstClickWebView callMonitor: " + code);
            } catch (Exception e) {
                // A malformed URL or a failed connection is only printed here, and the loop moves
                // on to the next URL.
                e.printStackTrace();
            }
        }
    }
}
