/*
 * Records failed network requests and ad errors in NetworkErrorDb and uploads them in batches of
 * at most 10 rows through a bridge class loaded by reflection. Each report queues an async save
 * and schedules an upload one second later on the UI handler. startUploadLoop adds a background
 * thread that uploads every 60 seconds. Stored rows up to the last uploaded id are deleted only
 * when the upload callback reports success, so failed batches stay stored for a later pass.
 */
package d.d.e.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalnezo.helper.ArrowSDK;

import ad.event.AdItem;
import app.log.ArrowLogger;
import app.callback.ResultCallback;
import app.netlog.NetworkErrorDb;
import app.netlog.NetworkErrorInfo;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkErrorReporter {
    /**
     * Non-null once the upload loop has started. It is never cleared, so the loop is created at
     * most once through startUploadLoop.
     */
    public static Thread reportThread;

    public static JSONObject toJsonObject(NetworkErrorInfo info, String networkType) {
        JSONObject vo;
        try {
            vo = new JSONObject();
            vo.put("network_status", info.getNetworkStatus());// 设备网络
            // Milliseconds are turned into seconds by integer division, for example 1234567 ms
            // becomes 1234. A null return makes the caller skip that row.
            vo.put("failed_time", (info.getTime() / 1000));// 失败时间 s
            vo.put("request_url", info.getRequestUrl());// 链接地址
            vo.put("request_method", info.getRequestMethod());// 请求方式 get post
            vo.put("response_code", info.getResponseCode());// 响应码
            vo.put("response_body", info.getResponseBody());// 响应内容
            vo.put("request_body", info.getRequestBody());// 请求内容
            vo.put("failed_cause", info.getCause());// 错误原因
            vo.put("failed_message", info.getErrMsg());// 错误信息
            return vo;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * 上传网络异常数据
     */
    public static void uploadNetworkErrors() {
        try {
            List<NetworkErrorInfo> errors = NetworkErrorDb.getInstance().queryErrors(10);
            if (errors == null || errors.isEmpty()) return;

            JSONArray networkErrors = new JSONArray();

            Context context = ArrowSDK.getApplication();
            final String networkType = getNetworkType(context);
            for (NetworkErrorInfo error : errors) {
                JSONObject object = toJsonObject(error, networkType);
                if (object == null) continue;
                networkErrors.put(object);
            }

            if (networkErrors.length() > 0) {
                // The last row's id is handed to deleteUpTo once the upload succeeds.
                NetworkErrorInfo end = errors.get(errors.size() - 1);
                final long lastTime = end.getId();

                ArrowLogger.info("upload network error -> " + networkErrors.toString());

                uploadToBridge(networkErrors, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        // Rows are only deleted on success. A failed upload leaves them for the
                        // next pass.
                        if (success) {
                            try {
                                NetworkErrorDb.getInstance().deleteUpTo(lastTime);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    public static String decodeUrl(String s) {
        // Null or empty input gives "". A decoding failure also gives "" rather than the raw
        // input.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String dec = "";
        try {
            dec = URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dec;
    }

    public static String getNetworkType(Context context) {
        try {
            if (context == null) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
                return "";
            }
            // Network type 1 is labelled "WIFI". Other active types fall through to the telephony
            // classification below.
            if (netWorkInfo.getType() == 1) {
                return "WIFI";
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Raw telephony network-type codes are grouped into "2G", "3G", "4G" or "5G" labels,
            // and any code not listed gives "".
            switch (tm.getNetworkType()) {
                case 13:
                case 18:
                    return "4G";
                case 16:
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    return "3G";
                case 20:
                    return "5G";
                default:
                    return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void reportAdErrors(final List<AdItem> ads) {
        try {
            List<NetworkErrorInfo> infos = new ArrayList<NetworkErrorInfo>();
            Context context = ArrowSDK.getApplication();
            final String networkType = getNetworkType(context);
            for (AdItem ad : ads) {
                NetworkErrorInfo info = new NetworkErrorInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", ad.ad.source.toString());
                jsonObject.put("placementId", ad.ad.placement);
                jsonObject.put("placementName", ad.ad.adId);
                // ad.id is stored both as errorMsg in the body JSON and as the row's error
                // message.
                jsonObject.put("errorMsg", ad.id);

                info.setTime(System.currentTimeMillis());
                // Type 2 marks ad errors, and reportRequestError uses type 1.
                info.setType(2);
                info.setCause("ad_error");
                info.setErrMsg(ad.id);
                // The status is the lower-cased network label, or "no" when there is no network.
                info.setNetworkStatus(TextUtils.isEmpty(networkType) ? "no" : networkType.toLowerCase());
                info.setRequestUrl("");
                info.setRequestBody(jsonObject.toString());
                info.setRequestMethod("");
                info.setResponseCode(0);
                info.setResponseBody("");

                infos.add(info);
            }

            NetworkErrorDb.getInstance().saveErrorsAsync(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The upload is posted even if building or saving threw, and runs one second after the
        // save was queued.
        ArrowSDK.uiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadNetworkErrors();
            }
        }, 1000);
    }

    public static void reportRequestError(String url, String method, String postBody, String errorContent, String errMsg, long httpCode) {
        try {
            NetworkErrorInfo info = new NetworkErrorInfo();

            Context context = ArrowSDK.getApplication();
            final String networkType = getNetworkType(context);

            info.setTime(System.currentTimeMillis());
            info.setType(1);
            // The cause is "no_network" when no network type is found, otherwise "timeout" for
            // HTTP 408, otherwise "server_error". Example: code 500 on WIFI gives "server_error".
            String code = TextUtils.isEmpty(networkType) ? "no_network" : (httpCode == 408 ? "timeout" : "server_error");
            info.setCause(code);
            info.setErrMsg(errMsg);
            info.setNetworkStatus(TextUtils.isEmpty(networkType) ? "no" : networkType.toLowerCase());
            info.setRequestUrl(url);
            info.setRequestBody(decodeUrl(postBody));
            info.setRequestMethod(method);
            // The long HTTP code is cast down to int for storage.
            info.setResponseCode((int) httpCode);
            info.setResponseBody(errorContent);

            NetworkErrorDb.getInstance().saveErrorAsync(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrowSDK.uiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadNetworkErrors();
            }
        }, 1000);
    }

    /**
     * 入口
     */
    public static void startUploadLoop() {
        if (reportThread == null) {
            reportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // The thread sleeps before each pass, so the first upload comes 60 seconds
                        // after start. The loop never exits.
                        SystemClock.sleep(60_000);
                        uploadNetworkErrors();
                    }
                }
            });
            reportThread.start();
        }
    }

    /**
     * 上传到 adsdk
     *
     * @param jsonArray
     * @param callback
     */
    public static void uploadToBridge(JSONArray jsonArray, ResultCallback<Boolean> callback) {
        try {
            // If the bridge class or method is absent, the stack trace is printed and the callback
            // never runs, so the rows stay stored.
            Class<?> aClass = Class.forName("com.zalnezo.ads.arrow.ArrowADBridge");
            Method uploadNetworkError = aClass.getMethod("uploadNetworkError", JSONArray.class, ResultCallback.class);
            uploadNetworkError.invoke(null, jsonArray, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
