/*
 * Runnable that looks up the advertising ID, stores it in the shared static holder and saves it to
 * preferences when it is non-empty.
 */
package app.device.info;

import android.content.Context;
import android.text.TextUtils;

import device.advertising.ActivityUtils;

public final class GaidFetcher implements Runnable {
    public final Context appContext;

    public GaidFetcher(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            // The holder is overwritten even with an empty ID, but only a non-empty ID reaches
            // preferences.
            GaidHolder.gaid = ActivityUtils.getAdvertisingIdInfo(appContext).id;
            if (!TextUtils.isEmpty(GaidHolder.gaid)) {
                SharedPrefsStore.instance.putPreference(this.appContext, "arrow_dvc_sp_key_gaid", GaidHolder.gaid);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
