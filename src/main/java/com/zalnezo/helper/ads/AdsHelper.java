/*
 * Wraps an ad controller, found at runtime by class name, behind the AdsController interface and
 * fans its ad events out to listeners. init creates the controller and registers this object as
 * the controller's event listener. Each ad call is then passed straight to the controller, or
 * becomes a no-op returning false or null when no controller could be loaded. Events from the
 * controller arrive at the AdEventListener methods, which notify one global listener set by
 * setADMessageCallback and then one listener registered under the event's adId. Instances come
 * from the lazily created singleton or from the Activity constructor.
 */
package com.zalnezo.helper.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.zalnezo.base.ads.AdsController;
import com.zalnezo.helper.ArrowSDK;

import ad.event.Ad;
import ad.event.AdBase;
import ad.event.AdEventListener;
import ad.event.AdLoaderBase;
import sdk.core.ad.event.provider.SadProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Keep
public class AdsHelper implements AdsController, AdEventListener {
    /**
     * Held weakly so this helper does not keep the activity from being garbage collected. It stays
     * null for the singleton, so the singleton's getActivity returns null.
     */
    public WeakReference<Activity> activity;
    /**
     * Null when getController failed; each delegating method checks this through
     * isControllerEnable before use.
     */
    public AdsController mController;
    public static AdsHelper mInstance;
    /**
     * Global listener that receives every event, including ones whose Ad is null.
     */
    public AdEventListener mAdsCallback;
    /**
     * Per-ad listeners keyed by name; an event reaches one only when its ad.adId equals that name.
     * Registering the same name again replaces the earlier listener.
     */
    public Map<String, AdEventListener> mAdsCallbacks = new HashMap<>();

    /**
     * Looks up the implementation class by name and calls its static getInstance(Context) through
     * reflection, so this module compiles without it. Any failure, such as the class being absent
     * or the call throwing, is printed and yields null, which turns every ad call into a no-op.
     */
    public static AdsController getController(Context context) {
        try {
            Class<?> clazz = Class.forName("com.zalnezo.ads.AdsControllerImp");
            Method method = clazz.getMethod("getInstance", Context.class);
            return (AdsController) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the shared instance on first use, checking again under the class lock so two threads
     * entering together do not both construct one. It is initialised with the application context
     * from ArrowSDK rather than an activity.
     */
    public static AdsHelper getInstance() {
        if (mInstance == null) {
            synchronized (AdsHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdsHelper();
                    mInstance.init(ArrowSDK.getApplication());
                }
            }
        }
        return mInstance;
    }

    /**
     * getInstance calls init right after this constructor; without that call the controller stays
     * null and every ad call does nothing.
     */
    public AdsHelper() {

    }

    /**
     * Stores the activity weakly and loads the controller with the activity as its context.
     */
    public AdsHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
        init(activity);
    }

    /**
     * The controller must be assigned before setMessageCallback, because that call is skipped
     * while mController is null; if loading failed, this helper never receives events.
     */
    private void init(Context context) {
        mController = getController(context);
        setMessageCallback(this);
    }

    /**
     * Returns null if no activity was given or it has already been collected.
     */
    public Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    private boolean isControllerEnable() {
        return mController != null;
    }

    private boolean isOutMessageCallbackEnable() {
        return mAdsCallback != null;
    }

    /**
     * Empty here; UnityAdsHelper overrides it to notify Unity.
     */
    public void initSuccessful() {

    }

    @Override
    public boolean isInitSuccessful() {
        // Without a controller, every readiness query reports false, so callers see ads as never
        // ready.
        return isControllerEnable() && mController.isInitSuccessful();
    }

    @Override
    public boolean isInterstitialReady(Activity activity, String group) {
        return isControllerEnable() && mController.isInterstitialReady(activity, group);
    }

    @Override
    public boolean isRewardedVideoReady(Activity activity, String group) {
        return isControllerEnable() && mController.isRewardedVideoReady(activity, group);
    }

    @Override
    public void loadInterstitial(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.loadInterstitial(activity, group);
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.loadRewardedVideo(activity, group);
        }
    }

    @Override
    public void removeBanner(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.removeBanner(activity, group);
        }
    }

    @Override
    public void showBanner(Activity activity, String group, ViewGroup container) {
        if (isControllerEnable()) {
            mController.showBanner(activity, group, container);
        }
    }

    @Override
    public void showBanner(Activity activity, String group, int gravity) {
        if (isControllerEnable()) {
            mController.showBanner(activity, group, gravity);
        }
    }

    @Override
    public void showBanner(Activity activity, String group, int xOffset, int yOffset, int width, int height) {
        if (isControllerEnable()) {
            mController.showBanner(activity, group, xOffset, yOffset, width, height);
        }
    }

    @Override
    public void showBanner(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.showBanner(activity, group);
        }
    }

    @Override
    public void showInterstitial(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.showInterstitial(activity, group);
        }
    }

    @Override
    public void showNative(Activity activity, String group, ViewGroup container, Rect viewRect, int bgColor) {
        if (isControllerEnable()) {
            mController.showNative(activity, group, container, viewRect, bgColor);
        }
    }

    @Override
    public void removeNative(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.removeNative(activity, group);
        }
    }

    @Override
    public void showFloat(Activity activity, String group, int xOffset, int yOffset, int width, int height) {
        if (isControllerEnable()) {
            mController.showFloat(activity, group, xOffset, yOffset, width, height);
        }
    }

    @Override
    public void showFloat(Activity activity, String group, ViewGroup viewGroup) {
        if (isControllerEnable()) {
            mController.showFloat(activity, group, viewGroup);
        }
    }

    @Override
    public void removeFloat(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.removeFloat(activity, group);
        }
    }

    @Override
    public void showH5Ad(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.showH5Ad(activity, group);
        }
    }

    @Override
    public void showButton(Activity activity, String group, ViewGroup container) {
        if (isControllerEnable()) {
            mController.showButton(activity, group, container);
        }
    }

    @Override
    public void showButton(Activity activity, String group, int xOffset, int yOffset, int width, int height) {
        if (isControllerEnable()) {
            mController.showButton(activity, group, xOffset, yOffset, width, height);
        }
    }

    @Override
    public void removeButton(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.removeButton(activity, group);
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String group) {
        if (isControllerEnable()) {
            mController.showRewardedVideo(activity, group);
        }
    }

    /**
     * init passes this object here so controller events come back through the listener methods
     * below.
     */
    @Override
    public void setMessageCallback(AdEventListener callback) {
        if (isControllerEnable()) {
            mController.setMessageCallback(callback);
        }
    }

    @Override
    public void showSimpleAd(Activity activity, String placementId) {
        if (isControllerEnable()) {
            mController.showSimpleAd(activity, placementId);
        }
    }

    @Override
    public void showSubstituteAd(Activity activity, String mainPlacementId, String subPlacementId, int delayShow) {
        if (isControllerEnable()) {
            mController.showSubstituteAd(activity, mainPlacementId, subPlacementId, delayShow);
        }
    }

    @Override
    public void discardAD(Activity activity, String placementId) {
        if (isControllerEnable()) {
            mController.discardAD(activity, placementId);
        }
    }

    @Override
    public void discardSubstituteAd(Activity activity, String mainPlacementId, String subPlacementId) {
        if (isControllerEnable()) {
            mController.discardSubstituteAd(activity, mainPlacementId, subPlacementId);
        }
    }

    /**
     * Returns null when no controller is loaded, so callers must handle a null loader.
     */
    @Override
    public AdLoaderBase showSplash(Activity activity) {
        if(isControllerEnable()) {
            return  mController.showSplash(activity);
        }
        return null;
    }

    @Override
    public AdBase showSplash2(Activity activity, ViewGroup container) {
        if(isControllerEnable()) {
            return mController.showSplash2(activity,container);
        }
        return null;
    }


    /**
     * The global listener is notified before the null check, so it also sees null ads; the per-id
     * lookup needs ad.adId and is skipped for null. Example: an event for an ad with adId
     * "reward_main" reaches the global listener and then whatever was registered under
     * "reward_main". The other event methods below follow the same order.
     */
    @Override
    public void ready(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.ready(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.ready(ad);
        }
    }

    @Override
    public void rewared(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.rewared(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.rewared(ad);
        }
    }

    @Override
    public void shown(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.shown(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.shown(ad);
        }
    }

    @Override
    public void clicked(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.clicked(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.clicked(ad);
        }
    }

    @Override
    public void closed(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.closed(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.closed(ad);
        }
    }

    @Override
    public void opened(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.opened(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.opened(ad);
        }
    }

    @Override
    public void playended(Ad ad) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.playended(ad);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.playended(ad);
        }
    }

    /**
     * Same order as ready; the code, message and flag pass unchanged to both listeners.
     */
    @Override
    public void error(Ad ad, int momoCode, String momoMessage, boolean isMoMo) {
        if (isOutMessageCallbackEnable()) {
            mAdsCallback.error(ad, momoCode, momoMessage, isMoMo);
        }

        if (ad == null) return;

        AdEventListener callback = mAdsCallbacks.get(ad.adId);
        if (callback != null) {
            callback.error(ad, momoCode, momoMessage, isMoMo);
        }
    }

    /**
     * The name should be the adId whose events the listener wants; it replaces any listener
     * already under that name.
     */
    public void registerADMessageCallback(String name, AdEventListener callback) {
        mAdsCallbacks.put(name, callback);
    }

    /**
     * Has no effect when nothing is registered under the name.
     */
    public void unRegisterAdMessageCallback(String name) {
        mAdsCallbacks.remove(name);
    }

    /**
     * Replaces the single global listener; passing null stops global notifications.
     */
    public void setADMessageCallback(AdEventListener callback) {
        this.mAdsCallback = callback;
    }

    /**
     * Returns an empty string when the controller is missing or does not implement SadProvider,
     * since instanceof is false for null.
     */
    public String getSadUUID() {
        return mController instanceof SadProvider ?
                ((SadProvider) mController).getUUID() : "";
    }

    /**
     * Same fallback to an empty string as getSadUUID.
     */
    public String getAttributionId() {
        return mController instanceof SadProvider ?
                ((SadProvider) mController).getAttributionId() : "";
    }


}
