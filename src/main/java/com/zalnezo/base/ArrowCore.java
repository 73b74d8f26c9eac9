package com.zalnezo.base;

import android.app.Application;

import androidx.annotation.Keep;

import app.sdk.core.common.util.AnalyticsManager;
import app.util.Preferences;

@Keep
public class ArrowCore {
    public static final String VERSION = "1.5.3.3";
    public static boolean isInit;

    /**
     * Idempotent once successful: isInit is set only after the initializers return, so a failure
     * lets a later call retry them. The SDK's stores come first, as the stats and ads modules read them.
     */
    public static void init(Application mApp) {
        if (isInit) {
            return;
        }
        try {
            AnalyticsManager.init(mApp);
            Preferences.init(mApp);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored under "arrow_user_id"; getUserId returns "" when nothing has been stored.
     */
    public static void setUserId(String userId) {
        AnalyticsManager.getInstance().putString("arrow_user_id", userId);
    }

    public static String getUserId() {
        return AnalyticsManager.getInstance().getString("arrow_user_id", "");
    }

}
