/*
 * Loads a splash-screen ad and shows it as a Fragment placed into the caller's container. The
 * constructor starts the request. When the ad loads, the SDK supplies a Fragment bound to an
 * interaction listener, and that Fragment is committed into container unless the activity is
 * finishing. The listener reports show, click and errors to stateListener tagged "ks" and forwards
 * them to splashListener. A dismissed flag lets onAdDismiss reach the caller at most once, whether
 * the ad ends by click, show end or skip.
 */
package com.bravonor.adsdk.loader;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手的开屏加载类
 */
public class SplashAdLoader {
    public FragmentActivity activity;
    public KjSplashAdListener splashListener;
    public String posId;
    public ViewGroup container;
    public AdStateListener stateListener;
    public String adTag;
    public int slotType;
    public SplashAdLoader(FragmentActivity activity, String posId, KjSplashAdListener splashListener, AdStateListener adStateListener, ViewGroup container, String adTag, int slotType){
        this.activity = activity;
        this.posId = posId;
        this.splashListener = splashListener;
        this.stateListener = adStateListener;
        this.container = container;
        this.adTag = adTag;
        this.slotType =slotType;
        loadSplashAd();
    }


    private void loadSplashAd() {
        // posId must parse as a long; non-numeric text throws NumberFormatException out of the
        // constructor.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                // The code and message are joined with no separator, so code 5 with "fail" prints
                // and reports "5fail".
                System.out.println("开屏的参数开屏广告请求失败msg。。。"+i+s);
                if ("".equals(adTag)){
                    splashListener.onFailed(i+s);
                }
                // stateListener is told of every load error, whatever adTag holds; splashListener
                // only when adTag is empty.
                stateListener.error("ks",i+s,adTag,posId,i+"",slotType);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                Fragment fragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    // One flag per Fragment's listener, so each splash ad can dismiss once.
                    private boolean dismissed;

                    @Override
                    public void onAdClicked() {
                        System.out.println("开屏的参数开屏广告点击。。。");
                        splashListener.onAdClick();
                        // A click also counts as dismissal: onAdClick comes first, then
                        // onAdDismiss if not already sent, then the click report.
                        if (!dismissed) { dismissed = true; splashListener.onAdDismiss(); }
                        stateListener.click("ks",posId,"splash");
                    }

                    @Override
                    public void onAdShowEnd() {
                        System.out.println("开屏的参数开屏广告显示结束。。。");
                        if (!dismissed) { dismissed = true; splashListener.onAdDismiss(); }
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        // A show error does not set dismissed, so a later show end or skip can
                        // still send onAdDismiss.
                        System.out.println("开屏的参数开屏广告显示错误。。。");
                        if ("".equals(adTag)){
                            splashListener.onFailed(i+s);
                        }
                        stateListener.error("ks",i+s,adTag,posId,i+"",slotType);
                    }

                    @Override
                    public void onAdShowStart() {
                        System.out.println("开屏的参数开屏广告显示开始。。。");
                        // The show is reported to stateListener before the caller's onAdShow.
                        stateListener.show("ks",posId,"splash");
                        splashListener.onAdShow();
                    }

                    @Override
                    public void onSkippedAd() {
                        System.out.println("开屏的参数用户跳过开屏广告。。。");
                        if (!dismissed) { dismissed = true; splashListener.onAdDismiss(); }
                    }
                });
                // If the activity is already finishing, the fragment is never attached and this
                // callback tells the caller nothing.
                if (!activity.isFinishing()) {
                    // container's id must belong to this activity's layout;
                    // commitAllowingStateLoss lets the commit run even after state was saved, at
                    // the cost of the change being lost if the activity is restored.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(container.getId(), fragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }
}
