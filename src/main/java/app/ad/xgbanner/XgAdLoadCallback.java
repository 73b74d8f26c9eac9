/*
 * Handles the AdManager result for one XgSplashAd show. It stores the result on the owner, then
 * reports a load failure for null data or a data error when isValidAd rejects the data. Otherwise
 * it reports the load, wires a listener bridge into the owner's splash view, and shows that view
 * in the activity and container captured at construction.
 */
package app.ad.xgbanner;

import android.app.Activity;
import android.view.ViewGroup;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.callback.ResultCallback;
import app.ad.result.AdError2;
import ads.entity.AdCustomInfoEntity;

public class XgAdLoadCallback implements ResultCallback {

    public final Activity activity;
    public final ViewGroup container;
    public final XgSplashAd owner;

    public XgAdLoadCallback(XgSplashAd owner, Activity activity, ViewGroup container) {
        this.owner = owner;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onResult(Object msg) {
        AdCustomInfoEntity adCustomInfo = (AdCustomInfoEntity) msg;
        // Stored before the checks, so loadedAd is overwritten even by a null or rejected result.
        owner.loadedAd = adCustomInfo;
        if (adCustomInfo == null) {
            XgSplashAd.getLoadFailReceiver(owner).onAdError(owner.getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
            ArrowLogger.error("获取自定义广告失败！");
            return;
        }

        if (!owner.isValidAd(adCustomInfo)) {
            XgSplashAd.getDataErrorReceiver(owner).onAdError(owner.getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
            ArrowLogger.error("获取自定义广告失败-> 数据出错！");
            return;
        }

        // Must happen before show(), which reads adData straight away.
        owner.splashView.adData = owner.loadedAd;

        XgSplashAd.getLoadSuccessReceiver(owner).onAdLoad(owner.getSource());

        // 数据加载成功后显示广告
        try {
            // Set as both eventListener and listener before show, because show calls
            // listener.onShown and passes taps to listener; exceptions from show are only printed,
            // and onAdLoad has already been reported by then.
            XgSplashListenerBridge bridge = new XgSplashListenerBridge(this);
            owner.splashView.eventListener = bridge;
            owner.splashView.listener = bridge;
            owner.splashView.show(activity, container);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
