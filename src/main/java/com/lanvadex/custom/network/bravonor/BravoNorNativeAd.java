/*
 * Hands TopOn a template ad whose media view is the response's own ready-made view. After destroy
 * drops the response, later view requests get null.
 */
package com.lanvadex.custom.network.bravonor;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bravonor.game.adsdk.bean.ModelAdResponse;

/** One KJ template native ad handed to TopOn: a ready view, so an express ad. */
public class BravoNorNativeAd extends CustomNativeAd {
    private final Context context;
    /**
     * Not final, because destroy clears it.
     */
    private ModelAdResponse response;

    public BravoNorNativeAd(Context context, ModelAdResponse response) {
        this.context = context;
        this.response = response;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Null both before a response exists and after destroy.
        return response == null ? null : response.getView();
    }

    @Override
    public void destroy() {
        response = null;
    }
}
