// Stand-in for com.alipay.sdk.app.AuthTask of the Alipay SDK (not served by any package registry): only the
// member the tree calls; the user "approves" at once with a new auth code, or cancels when a run sets cancel.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /** A run sets this to answer as if the user closed the Alipay page (resultStatus 6001). */
    public static volatile boolean cancel = false;
    public static volatile String lastAuthInfo;
    private static int codes = 0;

    public AuthTask(Activity activity) {
    }

    /**
     * Answers at once, where the Alipay SDK waits for the user.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        lastAuthInfo = authInfo;
        Map<String, String> result = new HashMap<>();
        if (cancel) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        String code = "auth" + (++codes);
        result.put("resultStatus", "9000");
        result.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"" + code + "\"&user_id=\"2088000000000000\"");
        result.put("memo", "");
        return result;
    }
}
