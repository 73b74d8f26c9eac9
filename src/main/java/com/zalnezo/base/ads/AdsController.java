/*
 * Declares the ad operations the SDK's ads module exposes, each keyed by a placementId and usually
 * an Activity. Banners, native ads, buttons and floats have show and remove calls. Interstitials
 * and rewarded videos have load, ready-check and show calls. The splash calls return an object
 * rather than void. Overloads let callers either supply a ViewGroup container or give position and
 * size as four ints.
 */
package com.zalnezo.base.ads;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import ad.event.AdBase;
import ad.event.AdEventListener;
import ad.event.AdLoaderBase;

@Keep
public interface AdsController {
    boolean isInitSuccessful();

    void setMessageCallback(AdEventListener adEventListener);

    void showBanner(Activity activity, String placementId);

    void showBanner(Activity activity, String placementId, ViewGroup adContainer);

    void showBanner(Activity activity, String placementId, int xPercent, int yPercent, int wPercent, int hPercent);

    void showBanner(Activity activity, String placementId, int maxFactor);

    void loadInterstitial(Activity activity, String placementId);

    void showInterstitial(Activity activity, String placementId);

    boolean isInterstitialReady(Activity activity, String placementId);

    void loadRewardedVideo(Activity activity, String placementId);

    boolean isRewardedVideoReady(Activity activity, String placementId);

    void showRewardedVideo(Activity activity, String placementId);

    /**
     * showSplash returns an AdLoaderBase, while showSplash2 takes a container and returns an
     * AdBase.
     */
    AdLoaderBase showSplash(Activity activity);

    AdBase showSplash2(Activity activity, ViewGroup adContainer);

    void showSimpleAd(Activity activity, String placementId);

    void showNative(Activity activity, String placementId, ViewGroup adContainer, Rect positionInWindow,
                    int maxWidthInDp);

    void removeNative(Activity activity, String placementId);
    void removeBanner(Activity activity, String placementId);

    void showButton(Activity activity, String placementId, ViewGroup adContainer);

    void showButton(Activity activity, String placementId, int xPercent, int yPercent, int wPercent, int hPercent);

    void removeButton(Activity activity, String placementId);

    void showFloat(Activity activity, String placementId, ViewGroup adContainer);

    void showFloat(Activity activity, String placementId, int xPercent, int yPercent, int wPercent, int hPercent);

    void removeFloat(Activity activity, String placementId);

    void showH5Ad(Activity activity, String placementId);
    
    void showSubstituteAd(Activity activity, String name, String placementId, int maxWidthInDp);

    /**
     * 丢弃
     */
    void discardAD(Activity activity, String placementId);

    /**
     * Takes the same name and placementId pair that showSubstituteAd uses.
     */
    void discardSubstituteAd(Activity activity, String name, String placementId);
}
