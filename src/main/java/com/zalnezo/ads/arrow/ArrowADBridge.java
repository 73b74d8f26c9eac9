/*
 * Forwards a JSON array of network-error records to the ArrowReflection singleton for upload, and
 * relays the boolean result to the caller's callback; with a null callback the result is dropped.
 */
package com.zalnezo.ads.arrow;

import com.zalnezo.ad.core.reflect.ArrowReflection;

import app.callback.ResultCallback;

import org.json.JSONArray;

public class ArrowADBridge {
    /**
     * 上传连接错误
     *
     * @param errors   错误信息
     * @param callback 回调
     */
    public static void uploadNetworkError(JSONArray errors, final ResultCallback<Boolean> callback) {
        ArrowReflection.getInstance().uploadNetworkError(errors, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (null != callback) {
                    callback.onResult(result);
                }
            }
        });
    }
}
