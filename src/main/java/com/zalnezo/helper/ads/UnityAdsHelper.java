/*
 * Lets a Unity game drive the ad helper through JSON messages and reports ad events back to Unity
 * the same way. consume reads method_name and picks the matching private handler. That handler
 * pulls positional arguments from the keys method_params0, method_params1 and so on, then calls
 * the inherited AdsHelper method with the current activity. Queries return "true" or "false",
 * actions return an empty string, and a missing required key throws JSONException out of consume.
 * Event overrides run the inherited dispatch first, then send Unity a message naming the event
 * plus the ad type and adId, once setChannelHelper has supplied the channel.
 */
package com.zalnezo.helper.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.annotation.Keep;

import com.zalnezo.helper.channel.UnityChannelHelper;

import ad.event.Ad;
import d.d.e.handler.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UnityAdsHelper extends AdsHelper implements ApiHandler{

    /**
     * Prefix for positional argument keys; METHOD_PARAMS + 0 concatenates to "method_params0".
     */
    public static final String METHOD_PARAMS = "method_params";
    public static final String METHOD_NAME = "method_name";

    /**
     * Background colour passed to every native ad shown from Unity; static, so a change applies to
     * all instances.
     */
    public static int nativeBgColor = Color.WHITE;

    /**
     * Module id sent with every callUnity message from this class.
     */
    public final int mModuleName = 0;

    /**
     * Stays null until setChannelHelper is called; while null, events reach the Java listeners
     * only and nothing is sent to Unity.
     */
    public UnityChannelHelper mHelper;

    public UnityAdsHelper(Activity activity) {
        super(activity);
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public UnityAdsHelper setChannelHelper(UnityChannelHelper helper) {
        this.mHelper = helper;
        return this;
    }


    /**
     * Starts each outgoing message with only method_name; callers add the event's parameters.
     */
    private JSONObject createEmptyMethod(String method_name) {
        JSONObject object =  new JSONObject();
        try {
            object.put(METHOD_NAME, method_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The body is ignored; the result is "true" only when a controller loaded and reports itself
     * initialised.
     */
    private String isInitSuccessful(JSONObject body) {
        return String.valueOf(isInitSuccessful());
    }

    /**
     * Without method_params0, nothing is loaded and the call still returns an empty string, unlike
     * the show handlers, which throw on a missing group.
     */
    private String loadInterstitial(JSONObject body) throws JSONException {
        if (body.has(METHOD_PARAMS + 0))
            loadInterstitial(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    private String loadRewardedVideo(JSONObject body) throws JSONException {
        if (body.has(METHOD_PARAMS + 0))
            loadRewardedVideo(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    /**
     * Requires method_params0; returns "false" when no controller is loaded.
     */
    private String isInterstitialReady(JSONObject body) throws JSONException {
        return String.valueOf(isInterstitialReady(getActivity(), body.getString(METHOD_PARAMS + 0)));
    }

    private String isRewardedVideoReady(JSONObject body) throws JSONException {
        return String.valueOf(isRewardedVideoReady(getActivity(), body.getString(METHOD_PARAMS + 0)));
    }

    private String removeBanner(JSONObject body) throws JSONException {
        removeBanner(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    /**
     * Chooses the overload by which keys exist. If method_params4 is present, the offset-and-size
     * form is used, with x, y, width and height in params 1 to 4. Otherwise method_params1 selects
     * the gravity form, and if that is also absent only the group is used. For example,
     * {method_params0: "g", method_params1: 80} takes the gravity branch.
     */
    private String showBanner(JSONObject body) throws JSONException {
        if (body.has(METHOD_PARAMS + 4)) {
            showBanner(getActivity(),
                    body.getString(METHOD_PARAMS + 0), body.getInt(METHOD_PARAMS + 1),
                    body.getInt(METHOD_PARAMS + 2), body.getInt(METHOD_PARAMS + 3),
                    body.getInt(METHOD_PARAMS + 4));
        } else if (body.has(METHOD_PARAMS + 1)) {
            showBanner(getActivity(),
                    body.getString(METHOD_PARAMS + 0), body.getInt(METHOD_PARAMS + 1));
        } else {
            showBanner(getActivity(), body.getString(METHOD_PARAMS + 0));
        }
        return "";
    }

    /**
     * Always uses the offset-and-size form, so all five params must be present; a missing int key
     * throws JSONException.
     */
    private String showButton(JSONObject body) throws JSONException {
        showButton(getActivity(),
                body.getString(METHOD_PARAMS + 0), body.getInt(METHOD_PARAMS + 1),
                body.getInt(METHOD_PARAMS + 2), body.getInt(METHOD_PARAMS + 3),
                body.getInt(METHOD_PARAMS + 4));
        return "";
    }

    private String removeButton(JSONObject body) throws JSONException {
        removeButton(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    private String showInterstitial(JSONObject body) throws JSONException {
        showInterstitial(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    private String showRewardedVideo(JSONObject body) throws JSONException {
        showRewardedVideo(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    private String showSimpleAd(JSONObject body) throws JSONException {
        showSimpleAd(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    /**
     * The params are the main placement, the substitute placement and the integer delay, in that
     * order.
     */
    private String showSubstituteAd(JSONObject body) throws JSONException {
        showSubstituteAd(getActivity(), body.getString(METHOD_PARAMS + 0),
                body.getString(METHOD_PARAMS + 1),
                body.getInt(METHOD_PARAMS + 2));
        return "";
    }

    private String discardAD(JSONObject body) throws JSONException {
        discardAD(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    private String discardSubstituteAd(JSONObject body) throws JSONException {
        discardSubstituteAd(getActivity(), body.getString(METHOD_PARAMS + 0),
                body.getString(METHOD_PARAMS + 1));
        return "";
    }


    /**
     * Sends Unity a message carrying only the method name, when the channel is set.
     */
    @Override
    public void initSuccessful() {
        super.initSuccessful();
        if (mHelper != null) mHelper.callUnity(mModuleName, createEmptyMethod("initSuccessful"));
    }

    /**
     * Runs the inherited Java dispatch before telling Unity. If ad is null, reading ad.type throws
     * inside the try; the exception is printed and Unity still receives a message holding only the
     * method name.
     */
    @Override
    public void ready(Ad ad) {
        super.ready(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("ready");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    /**
     * Same message layout as ready: params0 is the ad type and params1 is the adId.
     */
    @Override
    public void rewared(Ad ad) {
        super.rewared(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("rewared");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    @Override
    public void shown(Ad ad) {
        super.shown(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("shown");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    @Override
    public void clicked(Ad ad) {
        super.clicked(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("clicked");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    @Override
    public void closed(Ad ad) {
        super.closed(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("closed");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    @Override
    public void opened(Ad ad) {
        super.opened(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("opened");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    @Override
    public void playended(Ad ad) {
        super.playended(ad);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("playended");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    /**
     * Adds the error code and message as params2 and params3 after the type and adId; the boolean
     * reaches the Java listeners but is not sent to Unity.
     */
    @Override
    public void error(Ad ad, int errorCode, String errorMessage, boolean b) {
        super.error(ad, errorCode, errorMessage, b);
        if (mHelper != null) {
            JSONObject object = createEmptyMethod("error");
            try {
                object.put(METHOD_PARAMS + 0, ad.type.getType());
                object.put(METHOD_PARAMS + 1, ad.adId);
                object.put(METHOD_PARAMS + 2, errorCode);
                object.put(METHOD_PARAMS + 3, errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.callUnity(mModuleName, object);
        }
    }

    /**
     * params1 to params4 become the Rect's left, top, right and bottom, not a width and height. No
     * container is given, and the background comes from nativeBgColor. For example, 0, 100, 300,
     * 400 gives a 300 by 300 area.
     */
    public String showNative(JSONObject body) throws JSONException {
        Rect viewRect = new Rect(body.getInt(METHOD_PARAMS + 1),
                body.getInt(METHOD_PARAMS + 2), body.getInt(METHOD_PARAMS + 3),
                body.getInt(METHOD_PARAMS + 4));
        showNative(getActivity(), body.getString(METHOD_PARAMS + 0), null, viewRect, nativeBgColor);
        return "";
    }

    public String removeNative(JSONObject body) throws JSONException {
        removeNative(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    /**
     * Same five-param layout as showButton, and all five are required.
     */
    public String showFloat(JSONObject body) throws JSONException {
        showFloat(getActivity(),
                body.getString(METHOD_PARAMS + 0), body.getInt(METHOD_PARAMS + 1),
                body.getInt(METHOD_PARAMS + 2), body.getInt(METHOD_PARAMS + 3),
                body.getInt(METHOD_PARAMS + 4));
        return "";
    }

    public String removeFloat(JSONObject body) throws JSONException {
        removeFloat(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    public String showH5Ad(JSONObject body) throws JSONException {
        showH5Ad(getActivity(), body.getString(METHOD_PARAMS + 0));
        return "";
    }

    public boolean isConsume(JSONObject data) {
        return false;
    }

    /**
     * Dispatches on method_name, which must be present or JSONException is thrown; each ad handler
     * reads its own params from the same object.
     */
    @Override
    public String consume(JSONObject data) throws JSONException {
        String methodName = data.getString(METHOD_NAME);
        switch (methodName) {
            case "isRewardedVideoReady":
                return isRewardedVideoReady(data);

            case "isInterstitialReady":
                return isInterstitialReady(data);

            case "loadInterstitial":
                return loadInterstitial(data);

            case "loadRewardedVideo":
                return loadRewardedVideo(data);

            case "removeBanner":
                return removeBanner(data);

            case "showInterstitial":
                return showInterstitial(data);

            case "showRewardedVideo":
                return showRewardedVideo(data);

            case "showBanner":
                return showBanner(data);

            case "isInitSuccessful":
                return isInitSuccessful(data);

            case "showNative":
                return showNative(data);

            case "removeNative":
                return removeNative(data);

            case "showFloat":
                return showFloat(data);

            case "removeFloat":
                return removeFloat(data);

            case "showH5Ad":
                return showH5Ad(data);

            case "showButton":
                return showButton(data);

            case "removeButton":
                return removeButton(data);

            case "showSimpleAd":
                return showSimpleAd(data);

            case "showSubstituteAd":
                return showSubstituteAd(data);

            case "discardAD":
                return discardAD(data);

            case "discardSubstituteAd":
                return discardSubstituteAd(data);

            // The two id getters ignore any params and return an empty string when the controller
            // is not a SadProvider.
            case "getSadUUID":
                return getSadUUID();

            // The message name getSadAttributionID maps to getAttributionId.
            case "getSadAttributionID":
                return getAttributionId();

            // Unrecognised names are ignored rather than reported as errors.
            default:
                return "";
        }
    }
}
