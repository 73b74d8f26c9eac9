/*
 * Lets JavaScript in a WebView drive ads and AES helpers through @JavascriptInterface methods.
 * Each ad call is forwarded to the AdsHelper and Activity given at construction. It becomes a
 * no-op, or returns false, when that helper is null. Interface methods are invoked on a WebView
 * background thread rather than the UI thread, so any view work AdsHelper does starts from that
 * thread. close finishes the Activity unless it is already finishing.
 */
package app.jsbridge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalnezo.helper.ads.AdsHelper;

import d.d.e.bridge.AesUtil;

/**
 * js调用的统一着陆页桥接类
 */

public class AdsBridge {
    /**
     * Both fields are public and can be swapped or cleared at any time. Each call reads them
     * afresh, so clearing adsHelper silences later ad calls.
     */
    public Activity activity = null;
    public AdsHelper adsHelper = null;

    public AdsBridge(Activity activity, AdsHelper adsHelper) {
        this.activity = activity;
        this.adsHelper = adsHelper;
    }

    /**
     * js层调用关闭着陆页
     */
    @JavascriptInterface
    public void close() {
        // The guard makes repeated close calls from script harmless and skips a null activity.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * js层调用是否有缓存好的全屏广告
     */
    @JavascriptInterface
    public boolean isInterstitialReady(String eId) {
        boolean ret = false;
        if (adsHelper != null) {
            // Also false when no helper is set, so script cannot tell a missing helper from an
            // unloaded ad.
            ret = adsHelper.isInterstitialReady(this.activity, eId);
        }
        return ret;
    }

    /**
     * js层调用加载全屏广告
     */
    @JavascriptInterface
    public void loadInterstitial(String eId) {
        if (adsHelper != null) {
            adsHelper.loadInterstitial(this.activity, eId);
        }
    }

    /**
     * js层调用显示广告
     */
    @JavascriptInterface
    public void showInterstitial(String eId) {
        if (adsHelper != null) {
            adsHelper.showInterstitial(this.activity, eId);
        }
    }

    /**
     * Rewarded Video相关接口
     */
    @JavascriptInterface
    public boolean isRewardedVideoReady(String eId) {
        boolean ret = false;
        if (adsHelper != null) {
            ret = adsHelper.isRewardedVideoReady(this.activity, eId);
        }
        return ret;
    }

    /**
     * js层调用加载激励视频广告
     */
    @JavascriptInterface
    public void loadRewardedVideo(String eId) {
        if (adsHelper != null) {
            adsHelper.loadRewardedVideo(this.activity, eId);
        }
    }

    /**
     * js层调用显示广告
     */
    @JavascriptInterface
    public void showRewardedVideo(String eId) {
        if (adsHelper != null) {
            adsHelper.showRewardedVideo(this.activity, eId);
        }
    }

    /**
     * js层调用展示banner广告
     */
    @JavascriptInterface
    public void showBanner(String eId, int l, int t, int r, int b) {
        if (this.adsHelper != null) {
            // The bounds go through as four ints without checks; showNative instead packs them
            // into a Rect.
            adsHelper.showBanner(this.activity, eId, l, t, r, b);
        }
    }

    /**
     * js层调用移除banner广告
     */
    @JavascriptInterface
    public void removeBanner(String eId) {
        if (this.adsHelper != null) {
            adsHelper.removeBanner(this.activity, eId);
        }
    }

    /**
     * js层调用展示悬浮广告
     */
    @JavascriptInterface
    public void showFloat(String eId, String load_json, int l, int t, int r, int b) {
        if (this.adsHelper != null) {
            adsHelper.showFloat(this.activity, eId, l, t, r, b);
        }
    }

    /**
     * js层调用移除悬浮广告
     */
    @JavascriptInterface
    public void removeFloat(String eId, String load_json) {
        if (this.adsHelper != null) {
            adsHelper.removeFloat(this.activity, eId);
        }
    }

    /**
     * js层调用判断native是否就绪，目前总是返回false
     */
    @JavascriptInterface
    public boolean isNativeReady(String eId, String load_json) {
        return false;
    }

    /**
     * js层调用加载native广告，暂不支持
     */
    @JavascriptInterface
    public void loadNative(String eId, String load_json, int l, int t, int r, int b) {
    }

    /**
     * js层调用展示native广告
     */
    @JavascriptInterface
    public void showNative(String eId, String load_json, String float_color, int l, int t, int r, int b) {
        if (this.adsHelper != null) {
            // The colour starts white and stays white when float_color is empty or
            // Color.parseColor rejects it, e.g. "#FF0000" gives red but "#zz" falls back to white.
            int fColor = Color.WHITE;
            try {
                if (!TextUtils.isEmpty(float_color)) {
                    fColor = Color.parseColor(float_color);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fColor = Color.WHITE;
            }
            // The third argument is always null here.
            adsHelper.showNative(this.activity, eId, null, new Rect(l, t, r, b), fColor);
        }
    }

    /**
     * js层调用移除native广告
     */
    @JavascriptInterface
    public void removeNative(String eId, String load_json) {
        if (this.adsHelper != null) {
            adsHelper.removeNative(this.activity, eId);
        }
    }

    /**
     * js层调用aes解密
     */
    @JavascriptInterface
    public String aesDecode(String ecode_text, String key) {
        // Returns AesUtil's result directly with no handling, so anything it throws propagates
        // back through the bridge. aesEncode below does the same.
        return AesUtil.decrypt(ecode_text, key);
    }

    /**
     * js层调用aes加密
     */
    @JavascriptInterface
    public String aesEncode(String ecode_text, String key) {
        return AesUtil.encrypt(ecode_text,key);
    }


}
