package lib.base.common.sdk.oaid.impl;

import android.content.Context;

import device.identifier.provider.OaidFetcher;
import device.identifier.provider.OaidProvider;

/**
 * Fetches the OAID on the vendor fetcher's thread; the id is cached like DeviceTool's and then
 * handed to the callback.
 */
public class OaidHelper {
    private final Context context;

    public OaidHelper(Context context) {
        // The application context is kept, so no activity is held while the fetch runs.
        this.context = context.getApplicationContext();
    }

    public void getIds(final OaidCallback callback) {
        new OaidFetcher(new OaidProvider(context), new app.device.info.OaidCallback(context) {
            @Override
            public void onOaidObtained(String oaid) {
                // Caching runs first. The null-to-empty mapping applies only to the value handed
                // to the callback.
                super.onOaidObtained(oaid);
                callback.OnIdsAvalid(oaid == null ? "" : oaid);
            }
        }).start();
    }
}
