/*
 * Sends tracking pings for ad events. Each public report method takes template URLs and skips any
 * that are not http or https. For each remaining URL it queues a task that replaces placeholder
 * macros with device and event values and then sends a GET through reportUrl, which tries up to
 * three times. The fill methods differ only in the extra macros they replace (type, download type,
 * video duration and status, or touch coordinates and report time); OS, user agent and IMEI are
 * always filled. postWithRetry is a separate, synchronous JSON POST that calls itself again on
 * failure.
 */
package com.dorvanor.sdk.net2;

import android.content.Context;
import android.text.TextUtils;

import com.dorvanor.sdk.manager.BDManager;
import com.dorvanor.sdk.util.AppLogger;
import com.dorvanor.sdk.util.ErrorLogger;
import com.dorvanor.sdk.util.TouchTracker.TouchInfo;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报管理类
 */
public class ReportManager {
    /**
     * 默认最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * 上报类型 曝光
     */
    public static final int REPORT_TYPE_SHOW = 15201;
    /**
     * 上报类型 点击
     */
    public static final int REPORT_TYPE_CLICK = 15202;
    /**
     * 上报类型 下载开始
     */
    public static final int REPORT_TYPE_DOWNLOAD_START = 15203;
    /**
     * 上报类型 下载完成
     */
    public static final int REPORT_TYPE_DOWNLOAD_FINISH = 15204;
    public static final int REPORT_TYPE_FIRST = 15101;
    public static final int REPORT_TYPE_SECOND = 15102;
    public static final int REPORT_TYPE_THIRD = 15103;
    public static final int REPORT_TYPE_FOURTH = 15104;
    public static final int REPORT_TYPE_FIFTH = 15105;
    public static final int REPORT_TYPE_SIXTH = 15106;
    public static final int REPORT_TYPE_SEVENTH = 15107;
    public static final int REPORT_TYPE_EIGHTH = 15108;
    public static final int REPORT_TYPE_NINTH = 15109;
    public static final int REPORT_TYPE_TENTH = 15110;
    public static final int REPORT_TYPE_ELEVENTH = 15111;
    /**
     * 普通template ： os ，ua ，IMEI
     */
    public static final String osMacro = "__OS__";
    public static final String userAgentMacro = "__UA__";
    public static final String imeiMacro = "__IMEI__";
    /**
     * 其他宏变量 ： mac ,上报时间，下载类型
     */
    public static final String macMacro = "__MAC__";
    public static final String reportTimeMacro = "__REPORT_TIME__";
    public static final String downloadTypeMacro = "__DLtype__";
    /**
     * 额外的宏 touchInfo
     */
    public static final String xDownMacro = "__X_DOWN__";
    public static final String yDownMacro = "__Y_DOWN__";
    public static final String xUpMacro = "__X_UP__";
    public static final String yUpMacro = "__Y_UP__";
    public static final String actualWidthMacro = "__ACTPW__";
    public static final String actualHeightMacro = "__ACTPH__";

    public static final String videoDurationMacro = "__VI_DURATION__";
    public static final String statusMacro = "__STATUS__";
    public static final String typeMacro = "__TYPE__";
    public static ReportManager instance;

    /**
     * A cached pool gives each concurrent ping its own thread with no fixed upper limit and reuses
     * idle threads. Its tasks can therefore run in any order.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Created on first call. The object has no instance fields, so its behaviour comes entirely
     * from its methods and the static executor.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * 填充上报链接里的宏
     */
    private String fillCommonMacros(Context context, String url) {
        // The OS macro always becomes "1". The user agent is URL-encoded because it is placed into
        // a URL, while the IMEI is inserted as returned. If a replacement throws, for example
        // because getImei returned null, the replacements already made are kept and the URL is
        // returned partly filled.
        try {
            url = url.replace(osMacro, "1");
            url = url.replace(userAgentMacro, getEncodedUserAgent(context));
            url = url.replace(imeiMacro, getImei(context));
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return url;
    }

    private String fillTypeMacro(Context context, String url, int type) {
        // The type is filled first, then the common macros. For example, "t=__TYPE__&os=__OS__"
        // with type 15201 becomes "t=15201&os=1".
        url = url.replace(typeMacro, type + "");
        url = fillCommonMacros(context, url);
        return url;
    }

    /**
     * 填充上报链接里的下载类型宏
     */
    private String fillDownloadType(Context context, String url, int dlType) {
        // Fills the download type first, in the same order as fillTypeMacro, before the common
        // macros.
        url = url.replace(downloadTypeMacro, dlType + "");
        url = fillCommonMacros(context, url);
        return url;
    }

    private String fillVideoMacros(Context context, String url, int type, String pv, String ps) {
        // pv and ps are inserted without encoding and outside any try block. A null pv or ps
        // throws NullPointerException, which ends the worker task, so nothing is reported for that
        // URL.
        url = url.replace(videoDurationMacro, pv);
        url = url.replace(statusMacro, ps);

        return fillTypeMacro(context, url, type);

    }

    /**
     * 填充上报链接里的宏
     */
    private String fillReportMacros(Context context, String url, TouchInfo touchInfo) {
        // Repeats the common substitutions inline instead of calling fillCommonMacros, then adds
        // the report time in epoch milliseconds and the touch values. When touchInfo is null the
        // touch macros are left in the URL unreplaced.
        try {
            url = url.replace(osMacro, "1");
            url = url.replace(userAgentMacro, getEncodedUserAgent(context));
            url = url.replace(imeiMacro, getImei(context));
            String time = String.valueOf(System.currentTimeMillis());
            AppLogger.log("---REPORT_TIME---" + time);
            url = url.replace(reportTimeMacro, time);
            if (touchInfo != null) {
                String downX = touchInfo.getDownX() + "";
                String downY = touchInfo.getDownY() + "";
                String upX = touchInfo.getUpX() + "";
                String upY = touchInfo.getUpY() + "";
                int actualWidth = touchInfo.getActualWidth();
                int actualHeight = touchInfo.getActualHeight();
                url = url.replace(xDownMacro, downX);
                url = url.replace(yDownMacro, downY);
                url = url.replace(xUpMacro, upX);
                url = url.replace(yUpMacro, upY);
                url = url.replace(actualWidthMacro, actualWidth + "");
                url = url.replace(actualHeightMacro, actualHeight + "");
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return url;
    }

    private String getEncodedUserAgent(Context context) {
        String userAgent = "";
        try {
            // UTF-8 is a charset every JVM must support, so the empty fallback is returned only if
            // DeviceInfo's value cannot be encoded for some other reason caught here.
            userAgent = URLEncoder.encode(DeviceInfo.getUserAgent(context), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    private String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    /**
     * 是否是http协议的地址
     */
    private boolean isHttpUrl(String url) {
        // Only absolute http or https URLs pass. Null, empty and other schemes are dropped without
        // any log.
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 处理url
     */
    private String keepUrl(Context context, String url, int downloadType) {
        return url;
    }

    /**
     * 上报一条数据
     */
    public int reportUrl(String url) {
        // Synchronous and blocking, so it is meant to run on executor threads. Any 2xx status
        // counts as success and is returned as 200. A non-2xx status or an exception starts the
        // next attempt at once, with no delay. After MAX_RETRY_COUNT (3) failures it returns -1.
        HttpURLConnection connection = null;
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                connection = (HttpURLConnection) (new URL(url)).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(false);
                connection.setRequestProperty("User-Agent", BDManager.getStance().getUserAgent());
                connection.connect();
                int resultCode = connection.getResponseCode();
                AppLogger.log("ReportManager---上报---" + url + "---" + resultCode);
                if (resultCode >= HttpURLConnection.HTTP_OK && resultCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                    return HttpURLConnection.HTTP_OK;
                }
            } catch (Exception e) {
                AppLogger.log("ReportManager---上报---异常---" + url);
                ErrorLogger.logError(e);
            } finally {
                if (connection != null) {
                    // Each attempt disconnects its own connection, and the next iteration opens a
                    // fresh one.
                    connection.disconnect();
                }
            }
        }
        return -1;
    }

    /**
     * 上报多条链接数据
     */
    public void reportAll(Context context, final String[] urls) {
        // Unlike reportAllWithType, this method does not check context; a null context throws on
        // getApplicationContext.
        if (urls == null || urls.length == 0) {
            return;
        }
        // Queued tasks keep the application context instead of the caller's context.
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (isHttpUrl(url)) {
                // One task per URL, so the URLs are reported in parallel and may finish in any
                // order. Each task captures url and appContext, which are effectively final.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String filledUrl = fillCommonMacros(appContext, url);
                        reportUrl(filledUrl);
                    }
                });
            }
        }
    }

    /**
     * 上报多条链接数据
     */
    public void reportAllWithType(Context context, final String[] urls, final int type) {
        if (context == null || urls == null || urls.length == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (isHttpUrl(url)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs fillTypeMacro on the worker thread, so IMEI and user-agent lookups
                        // never block the caller.
                        String filledUrl = fillTypeMacro(appContext, url, type);
                        reportUrl(filledUrl);
                    }
                });
            }
        }
    }

    public void reportAllWithVideo(Context context, final String[] urls, final int type, final String pv, final String ps) {
        if (urls == null || urls.length == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (isHttpUrl(url)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String filledUrl = fillVideoMacros(appContext, url, type, pv, ps);
                        reportUrl(filledUrl);
                    }
                });
            }
        }
    }

    /**
     * 上报多条链接数据
     */
    public void reportAllDownloadType(Context context, final String[] urls, final int dlType) {
        if (context == null || urls == null || urls.length == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (isHttpUrl(url)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String filledUrl = fillDownloadType(appContext, url, dlType);
                        reportUrl(filledUrl);
                    }
                });
            }
        }
    }

    /**
     * 上报多条链接数据
     */
    public void reportShowClick(Context context, final String[] urls, final TouchInfo touchInfo) {
        if (touchInfo != null) {
            // Logs the move coordinates, which are never substituted into the URLs. This runs
            // before the urls null check, so it logs even when nothing is reported.
            AppLogger.log("---reportShowClick---(" + touchInfo.getUpX() + "--" + touchInfo.getUpY() + ")---(" + touchInfo.getMoveX() + "--" + touchInfo.getMoveY() + ")");
        }

        if (urls == null || urls.length == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (isHttpUrl(url)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String filledUrl = fillReportMacros(appContext, url, touchInfo);
                        reportUrl(filledUrl);
                    }
                });
            }
        }
    }

    /**
     * 上报一个带重试次数的结果
     */
    public static void postWithRetry(String url, String json, int retryCount) {
        // Sends json as the raw body of a blocking POST. Failure is either an exception, which
        // leaves resultCode at -1, or a non-2xx status. Each call uses one attempt and recurses
        // while attempts remain. With retryCount 3 it tries, drops to 2 and recurses, tries, drops
        // to 1 and recurses, then tries once more and stops, so three attempts in all. A
        // retryCount of 1 or less allows a single attempt.
        int resultCode = -1;
        HttpURLConnection connection = null;
        try {
            URL me = new URL(url);
            connection = (HttpURLConnection) me.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setRequestProperty("Charset", "UTF-8");
            byte[] data = json.getBytes();
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            OutputStream stream = connection.getOutputStream();
            stream.write(data);
            stream.flush();
            stream.close();
            resultCode = connection.getResponseCode();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The counter is decremented before the check, so retryCount stands for the total number
        // of attempts, not the number of extra ones.
        retryCount--;
        if ((resultCode < HttpURLConnection.HTTP_OK || resultCode >= HttpURLConnection.HTTP_MULT_CHOICE) && retryCount > 0) {
            postWithRetry(url, json, retryCount);
        }
    }
}
