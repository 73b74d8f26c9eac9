/*
 * Receives an OAID and, when it is non-null and non-empty, stores it both in OaidHolder and in
 * preferences under its own key. An empty or null result leaves the previous value in place.
 */
package app.device.info;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import device.identifier.provider.OaidListener;

public class OaidCallback implements OaidListener {
    public final Context context;
    public OaidCallback(Context context) {
        this.context = context;
    }
    public void onOaidObtained(@NonNull String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            OaidHolder.oaid = oaid;
            SharedPrefsStore.instance.putPreference(this.context, "arrow_dvc_sp_key_oaid", OaidHolder.oaid);
        }
    }
}
