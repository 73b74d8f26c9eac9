/*
 * Relays a BannerView's image-load outcome to XgBannerAd. It sets the loaded flag, which isLoaded
 * returns and destroy() checks before attaching the banner, then reports a load or a network error
 * to the ad's listener.
 */
package app.ad.xgbanner;

import app.ad.adapter.AdErrorCode;
import app.ad.result.AdError2;

public class BannerLoadCallbackImpl implements BannerAdBase.BannerLoadCallback {

    public final XgBannerAd owner;

    public BannerLoadCallbackImpl(XgBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(String error) {
        owner.loaded = false;
        owner.getAdListener().onAdError(owner.getSource(),
                new AdError2(AdErrorCode.NETWORK_ERROR, "load xg banner img error"));
    }

    @Override
    public void onLoadSuccess() {
        owner.loaded = true;
        owner.getAdListener().onAdLoad(owner.getSource());
    }
}
