/*
 * Runs HTTP requests on a shared five-thread pool and hands every outcome to a callback on the
 * Android main thread. requestJson encrypts its payload with a key taken from a per-request
 * signature, posts it as JSON, and decrypts the reply with the same key. requestForm posts
 * key=value pairs and returns the body unchanged. Both read the response through readString and
 * send success or failure through the dispatch methods, which post to mainHandler, so callbacks
 * never run on a worker thread. The callback interfaces all extend ErrorCallback, so one error
 * path serves every result type.
 */
package com.dorvanor.sdk.net2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dorvanor.sdk.crypto.CipherUtil;
import com.dorvanor.sdk.crypto.SignGenerator;
import com.dorvanor.sdk.manager.BDManager;
import com.dorvanor.sdk.util.AppLogger;
import com.dorvanor.sdk.util.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpHelper {
    /**
     * Shared by requestJson and requestForm. At most five requests run at once and later ones wait
     * in the queue. Because the pool is static, it lives as long as the process.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, whichever
     * worker finished the request.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies the stream into memory in 1024-byte chunks, then decodes it with the platform default
     * charset. On IOException it logs and returns null. The stream is closed in every case, so
     * callers must not reuse it. A null stream makes the first read throw NullPointerException,
     * which is not caught here and reaches the caller.
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray());
        } catch (IOException e1) {
            ErrorLogger.logError(e1);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                ErrorLogger.logError(e2);
            }
            try {
                out.close();
            } catch (IOException e3) {
                ErrorLogger.logError(e3);
            }
        }
        // Reached only when reading threw IOException.
        return null;
    }

    /**
     * Does the same chunked copy as readString but returns the raw bytes, or null when a read
     * fails. The input stream is closed in the finally block.
     */
    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int tmp;
        try {
            while ((tmp = in.read(buf)) != -1) {
                out.write(buf, 0, tmp);
            }
            return out.toByteArray();
        } catch (IOException ex) {
            ErrorLogger.logError(ex);
            return null;
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * Asynchronous: it queues the work, returns null at once, and delivers the result only through
     * the callback. The worker encrypts params, posts them as a JSON envelope and checks the
     * status. On 200 it decrypts the body with the same key. Codes passed to onError are -1000 for
     * an empty decrypted body, the HTTP status for a non-200 reply, and 0 for any thrown
     * exception.
     */
    public static String requestJson(final String method, final String url, final String params,
                                     final StringCallback callback) {
        AppLogger.log("---url---" + url);
        AppLogger.log("---requestJson---" + params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL me = new URL(url);
                    connection = (HttpURLConnection) me.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setUseCaches(false);
                    // The sign is sent as a header, and its reversed string is the cipher key for
                    // both directions; a sign of "abc" gives key "cba". The key is therefore fixed
                    // per request and is reused by the decrypt call further down.
                    String sign = SignGenerator.generate();
                    connection.setRequestProperty("sign", sign);
                    String key = new StringBuilder(sign).reverse().toString();
                    String obj = CipherUtil.encrypt(params, key);
                    HashMap<String, Object> map = new HashMap<>();
                    // The body sent is {"cipher":2,"message":<ciphertext>}.
                    map.put("cipher", 2);
                    map.put("message", obj);
                    // Content-Length is taken from the same byte array that is written later, so
                    // the header and the body always match in size.
                    byte[] data = new JSONObject(map).toString().getBytes();
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("User-Agent", BDManager.getStance().getUserAgent());
                    // All request properties must be set before connect; setting one afterwards
                    // makes HttpURLConnection throw IllegalStateException.
                    connection.connect();
                    OutputStream stream = connection.getOutputStream();
                    stream.write(data);
                    stream.flush();
                    stream.close();
                    // Blocks until the status line arrives, or until the five-second read timeout
                    // throws into the catch below.
                    final int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String result = readString(connection.getInputStream());
                        result = CipherUtil.decrypt(result, key);
                        AppLogger.log("---result---" + result);
                        // A 200 reply whose decrypted text is null or empty is reported as a
                        // failure with code -1000, not as a success.
                        if (callback != null && (result == null || result.length() == 0)) {
                            dispatchError(callback, -1000, new Exception("无广告数据"));
                        } else if (callback != null) {
                            dispatchString(callback, result);
                        }
                    } else {
                        if (ErrorLogger.enabled) {
                            ErrorLogger.log("[from ssp] err " + responseCode);
                        }
                        if (callback != null) {
                            dispatchError(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                        }
                    }
                } catch (final Exception e) {
                    // Malformed URLs, timeouts and errors from the signing or cipher calls all end
                    // here and reach the callback with code 0.
                    ErrorLogger.logError(e);
                    if (callback != null) {
                        dispatchError(callback, 0, e);
                    }
                } finally {
                    if (connection != null) {
                        // The connection is always released, even when the request failed.
                        connection.disconnect();
                    }
                }
            }
        });
        return null;
    }

    /**
     * Form variant with no signature and no encryption. The body is written only when params is
     * non-empty, and the method returns null straight away like requestJson. A 200 whose body
     * could not be read is reported with code 0.
     */
    public static String requestForm(final String method, final String url, final Map<String, String> params,
                                     final StringCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                OutputStream stream = null;
                try {
                    URL me = new URL(url);
                    connection = (HttpURLConnection) me.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("User-Agent", BDManager.getStance().getUserAgent());
                    connection.connect();
                    if (params != null && !params.isEmpty()) {
                        stream = connection.getOutputStream();
                        StringBuilder paramBuilder = new StringBuilder();
                        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            // Keys and values are appended exactly as given, with no URL encoding,
                            // and each pair ends in '&'. For example, {a=1, b=2} becomes
                            // "a=1&b=2&" before trimming, with pairs in map iteration order.
                            paramBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                        }
                        // The isEmpty check above guarantees at least one trailing '&', so
                        // dropping the last character always removes it and never underflows.
                        byte[] paramBytes = paramBuilder.substring(0, paramBuilder.length() - 1).getBytes();
                        stream.write(paramBytes);
                        stream.flush();
                    }
                    final int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        final String content = readString(connection.getInputStream());
                        if (content != null && callback != null) {
                            dispatchString(callback, content);
                        } else if (callback != null) {
                            dispatchError(callback, 0, new Exception("请求数据失败：" + responseCode));
                        }
                    } else {
                        if (callback != null) {
                            dispatchError(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                        }
                    }
                } catch (final Exception e) {
                    ErrorLogger.logError(e);
                    if (callback != null) {
                        dispatchError(callback, 0, e);
                    }
                } finally {
                    if (connection != null) {
                        // The connection is disconnected before the output stream is closed. The
                        // stream may already be unusable, and any IOException from closing it is
                        // only logged.
                        connection.disconnect();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            ErrorLogger.logError(e);
                        }
                    }
                }
            }
        });
        return null;
    }

    /**
     * Defers onError to the main thread. The callback is only dereferenced when the runnable runs,
     * so callers here check it for null before calling.
     */
    public static void postError(final ErrorCallback callback, final int errCode, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errCode, e);
            }
        });
    }

    /**
     * Defers onSuccess to the main thread in the same way as postError.
     */
    public static void postString(final StringCallback callback, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(content);
            }
        });
    }

    /**
     * Description: 请求失败
     */
    public static void dispatchError(ErrorCallback callback, int errCode, Exception e) {
        postError(callback, errCode, e);
    }

    /**
     * Description: 请求成功返回String内容
     */
    public static void dispatchString(StringCallback callback, String content) {
        postString(callback, content);
    }

    /**
     * 请求成功返回图片或字节数组，这个方法只能是图片请求时才能调用
     *
     * @param callback 请求回调
     */
    public static void dispatchBitmap(final ErrorCallback callback, final Bitmap result) {
        // The cast happens inside the posted runnable. A callback that is not a BitmapCallback
        // therefore fails with ClassCastException on the main thread, not at the call site.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((BitmapCallback) callback).onSuccess(result);
            }
        });
    }

    /**
     * 请求成功返回图片或字节数组，这个方法只能有字节请求时才能调用
     */
    public static void dispatchBytes(final ErrorCallback callback, final byte[] bytes) {
        // The BytesCallback cast runs later on the main thread, so a callback of the wrong kind
        // fails there rather than at the call site.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((BytesCallback) callback).onSuccess(bytes);
            }
        });
    }

    /**
     * 判断网络是否可用
     *
     * @return true代表有可用连接 false代表没有可以连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network. Calling ConnectivityManager for this
        // needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 异常回调
     */
    public interface ErrorCallback {
        /**
         * 请求失败
         */
        void onError(int code, Exception e);
    }

    /**
     * 返回String内容
     */
    public interface StringCallback extends ErrorCallback {
        void onSuccess(String data);
    }

    /**
     * 返回bitmap内容
     */
    public interface BitmapCallback extends ErrorCallback {
        void onSuccess(Bitmap data);
    }

    /**
     * 返回字节数组
     */
    public interface BytesCallback extends ErrorCallback {
        void onSuccess(byte[] bytes);
    }

    /**
     * 返回任意类型
     *
     * @param <T> onSuccess 方法的参数类型
     */
    public interface ResultCallback<T> extends ErrorCallback {
        /**
         * A generic form of the typed success callbacks; HttpHelper itself never dispatches to it.
         */
        void onSuccess(T data);
    }
}
