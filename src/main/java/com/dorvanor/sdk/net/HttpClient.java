/*
 * Sends an encrypted JSON POST request on a shared background pool and delivers the decrypted
 * response to callbacks on the main thread. postJson builds the request envelope, reads the body
 * through readStream and decrypts it. It then routes the outcome through notifySuccess or
 * notifyFailure to postSuccess or postFailure, which hop onto the main looper. The static executor
 * and mainHandler are shared by every request, so results arrive only through callbacks and never
 * through a return value.
 */
package com.dorvanor.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.dorvanor.sdk.manager.SdkInfoProvider;
import com.dorvanor.sdk.security.CipherUtil;
import com.dorvanor.sdk.security.SignGenerator;
import com.dorvanor.sdk.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络交互模块
 */
public class HttpClient {

    /**
     * Five threads shared by all requests; a sixth concurrent postJson call waits in the pool's
     * queue until a thread frees up.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Bound to the main looper, so every callback runs on the UI thread regardless of which pool
     * thread finished the request.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 读取输入流的全部内容，读取失败返回null
     */
    public static String readStream(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte body takes three reads
            // (1024, 1024, 452).
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            // Decodes with the platform default charset, not the Charset header sent with the
            // request.
            return new String(os.toByteArray());
        } catch (IOException e) {
            DebugLog.logException(e);
            return null;
        } finally {
            // Runs on both the success and IOException paths, so the caller's stream is always
            // closed here.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
            try {
                os.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * POST  JSON数据请求接口，请求体加密、响应解密，结果在UI线程回调；本方法总是返回null
     */
    public static String postJson(final String url, final String requestJson, final SuccessCallback callback) {

        DebugLog.logErrorMessage("---url---" + url);
        DebugLog.logErrorMessage("---requestJson length---" + (requestJson == null ? 0 : requestJson.length()));

        // Network work runs on a pool thread, so this method returns before the request even
        // starts.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conection = null;
                try {
                    URL url1 = new URL(url);
                    conection = (HttpURLConnection) url1.openConnection();
                    conection.setDoInput(true);
                    conection.setDoOutput(true);
                    conection.setRequestMethod("POST");
                    conection.setConnectTimeout(5 * 1000);
                    conection.setReadTimeout(5 * 1000);
                    conection.setUseCaches(false);

                    // The signature goes out as a header, while its reversed form becomes the key.
                    // The same reversed variable is reused for decryption below, so the two steps
                    // must keep sharing it.
                    String sign = SignGenerator.generate();
                    conection.setRequestProperty("sign", sign);
                    // 签名倒序后作为加解密密钥
                    StringBuilder sb = new StringBuilder(sign);
                    sign = sb.reverse().toString();
                    String rs = CipherUtil.encrypt(requestJson, sign);
                    // The encrypted payload is wrapped as {"cipher":2,"message":...}, and only
                    // this envelope is sent.
                    Map<String, Object> item = new HashMap<>();
                    item.put("cipher", 2);
                    item.put("message", rs);

                    JSONObject dat = new JSONObject(item);
                    byte[] data = dat.toString().getBytes();
                    // The length comes from the encoded bytes, not from the string length, so it
                    // matches exactly what is written below.
                    conection.setRequestProperty("Content-Length", String.valueOf(data.length));

                    conection.setRequestProperty("Content-Type", "application/json");
                    conection.setRequestProperty("Charset", "UTF-8");
                    conection.setRequestProperty("User-Agent", SdkInfoProvider.getInstance().getUserAgent());

                    conection.connect();
                    OutputStream outStream = conection.getOutputStream();
                    outStream.write(data);
                    outStream.flush();
                    outStream.close();

                    int status = conection.getResponseCode();
                    // Only 200 counts as success; any other code, including other 2xx codes, goes
                    // to failure with that status as the error code.
                    if (status == 200) {
                        InputStream inStream = conection.getInputStream();
                        String result = readStream(inStream);
                        result = CipherUtil.decrypt(result, sign);

                        DebugLog.logErrorMessage("---result length---" + (result == null ? 0 : result.length()));

                        // A null or empty decrypted body is reported as failure -1000. With a null
                        // callback, the outcome is silently dropped.
                        if (callback != null && (result == null || result.length() == 0)) {
                            notifyFailure(callback, -1000, new Exception("无广告数据"));
                        } else if (callback != null) {
                            notifySuccess(callback, result);
                        }
                    } else {
                        DebugLog.logErrorMessage("[from ssp] err " + status);
                        if (callback != null) {
                            notifyFailure(callback, status, new Exception("请求数据失败：" + status));
                        }
                    }

                } catch (Exception e) {
                    DebugLog.logException(e);
                    if (callback != null) {
                        // Any exception, from URL parsing and encryption to I/O, is reported with
                        // error code 0.
                        notifyFailure(callback, 0, e);
                    }
                } finally {
                    if (conection != null) {
                        // Released whether the request succeeded, failed or threw.
                        conection.disconnect();
                    }
                }
            }
        });

        return null;
    }

    /**
     * 通知接口失败
     */
    public static void notifyFailure(final FailureCallback callback, final int error, final Exception ex) {
        postFailure(callback, error, ex);
    }

    /**
     * 通知接口成功
     */
    public static void notifySuccess(final SuccessCallback callback, final String content) {
        postSuccess(callback, content);
    }

    /**
     * UI线程统一回调失败
     */
    public static void postFailure(final FailureCallback callback, final int error, final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Not null-checked here; postJson checks the callback before each notify call.
                callback.onFailure(error, ex);
            }
        });
    }

    /**
     * UI线程统一回调成功
     */
    public static void postSuccess(final SuccessCallback callback, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 成功回调
     */
    public static interface SuccessCallback extends FailureCallback {
        /**
         * Extending FailureCallback lets one object receive both outcomes, which is why postJson
         * can pass it to notifyFailure.
         */
        void onSuccess(String result);
    }

    /**
     * 失败回调
     */
    public static interface FailureCallback {
        void onFailure(int error, Exception ex);
    }
}
