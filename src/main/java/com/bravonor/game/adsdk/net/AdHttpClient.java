package com.bravonor.game.adsdk.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bravonor.game.adsdk.api.Interface.ReqCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server: each request POSTs the encoded JSON as form field "params" to base URL + "api/" + kind; the
 * reply body (still encoded) goes to the callback on the main thread. The base URL is the manifest meta-data
 * com.bravonor.adsdk.API_URL of the context the request builder last saw.
 */
public class AdHttpClient {
    public static final String META_API_URL = "com.bravonor.adsdk.API_URL";
    /**
     * These kinds are passed back to ReqCallBack as cd.
     */
    public static final int AD = 0, SWITCH = 1, EVENT = 4, USER_APP = 5, EXCEPTION = 6;
    private static Context context;
    /**
     * The pool is unbounded: each request that arrives while the others are busy gets its own
     * thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Replies are posted here, so callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * context must be set by init before this is called. Manifest meta-data wins; otherwise the
     * built-in default URL is used.
     */
    static String baseUrl() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(META_API_URL) != null) {
                return info.metaData.getString(META_API_URL);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "https://api.adserver.example/";
    }

    public static void requestSwitch(String params, ReqCallBack callBack) {
        post(SWITCH, "switch", params, callBack);
    }

    /**
     * Same as requestSwitch, under a second name.
     */
    public static void getSwitch(String params, ReqCallBack callBack) {
        requestSwitch(params, callBack);
    }

    public static void requestAd(String params, ReqCallBack callBack) {
        post(AD, "ad", params, callBack);
    }

    public static void getAd(String params, ReqCallBack callBack) {
        requestAd(params, callBack);
    }

    public static void reportEvent(String params, ReqCallBack callBack) {
        post(EVENT, "event", params, callBack);
    }

    public static void sendEvent(String params, ReqCallBack callBack) {
        reportEvent(params, callBack);
    }

    public static void reportException(String params, ReqCallBack callBack) {
        post(EXCEPTION, "exception", params, callBack);
    }

    public static void sendException(String params, ReqCallBack callBack) {
        reportException(params, callBack);
    }

    public static void reportUserApp(String params, ReqCallBack callBack) {
        post(USER_APP, "userApp", params, callBack);
    }

    private static void post(final int cd, final String kind, final String params, final ReqCallBack callBack) {
        // The URL is resolved on the caller's thread, from the context at the time of the call.
        final String url = baseUrl() + "api/" + kind;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 5 s, so a stalled server fails after at most about 10 s plus
                    // the write time.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        // params is URL-encoded again, so "+", "&" and "=" inside the encoded text
                        // reach the server whole.
                        out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                    }
                    int status = conn.getResponseCode();
                    // Only 200 counts as success; any other status is reported as "http <status>",
                    // even if it carries a body.
                    if (status == 200) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            byte[] b = new byte[4096];
                            // Reading stops at the end of the stream. An empty 200 body still
                            // counts as success, with "".
                            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                            body = buf.toString("UTF-8");
                        }
                    }
                    // Also set on success, where it is not used because body is non-null.
                    error = "http " + status;
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
                final String result = body;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still sends the request; only the reply is dropped.
                        if (callBack == null) return;
                        if (result != null) {
                            callBack.onReqSuccess(cd, result);
                        } else {
                            callBack.onReqFailed(cd, msg);
                        }
                    }
                });
            }
        });
    }
}
