/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BDAdvanceNativeExpressAd {
    private final Activity activity;
    private final String adPosId;
    private BDAdvanceNativeExpressListener listener;
    private int count = 1;

    public BDAdvanceNativeExpressAd(Activity activity, String adPosId) {
        this.activity = activity;
        this.adPosId = adPosId;
    }

    public void setAdCount(int count) {
        this.count = count;
    }

    public void registerBxmAdvanceExpressListener(BDAdvanceNativeExpressListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fill = !PlaceholderAd.noFill.contains(adPosId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fill) {
                listener.onAdFailed();
                return;
            }
            List<BDAdvanceNativeExpressAdItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new BDAdvanceNativeExpressAdItem(activity, listener));
            }
            listener.onLoadExpressList(items);
        });
    }
}
