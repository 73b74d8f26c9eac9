/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.content.Context;
import android.view.View;

import standin.ad.PlaceholderAdView;

/** One native express ad: render() makes its placeholder view, which reports shown, clicked and closed. */
public class BDAdvanceNativeExpressAdItem {
    private final Context context;
    private final BDAdvanceNativeExpressListener listener;
    private View view;

    BDAdvanceNativeExpressAdItem(Context context, BDAdvanceNativeExpressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void render() {
        view = new PlaceholderAdView(context, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onAdClose(view));
        listener.onAdRenderSuccess(view, 0, 0);
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
