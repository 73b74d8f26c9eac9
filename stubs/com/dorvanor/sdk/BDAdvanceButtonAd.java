/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class BDAdvanceButtonAd extends BDAdvanceBaseAppNative {
    public BDAdvanceButtonAd(Activity activity, ViewGroup container, String adPosId) {
        super(container, adPosId);
    }

    public void setBdAdvanceButtonListener(BDAdvanceButtonListener listener) {
        this.listener = listener;
    }
}
