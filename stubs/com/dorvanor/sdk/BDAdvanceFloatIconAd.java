/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class BDAdvanceFloatIconAd extends BDAdvanceBaseAppNative {
    public BDAdvanceFloatIconAd(Activity activity, ViewGroup container, String adPosId) {
        super(container, adPosId);
    }

    public void setBdAdvanceFloatIconListener(BDAdvanceFloatIconListener listener) {
        this.listener = listener;
    }
}
