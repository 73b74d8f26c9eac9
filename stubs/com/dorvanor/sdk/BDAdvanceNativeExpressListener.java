/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.view.View;

import java.util.List;

public interface BDAdvanceNativeExpressListener {
    void onAdShow();
    void onAdClicked();
    void onAdClose(View view);
    void onAdFailed();
    void onAdRenderFailed(View view);
    void onAdRenderSuccess(View view, float width, float height);
    void onLoadExpressList(List<BDAdvanceNativeExpressAdItem> list);
}
