/*
 * Creates a GDT UnifiedBannerView for codeId as soon as it is constructed and starts loading it.
 * Banner events go to the caller's BannerAdListener and, tagged "tx" and "banner", to the
 * AdStateListener. The received view is handed over in onADReceive, and the caller places it. A
 * no-ad failure reaches the caller only when adTag is empty, while the state listener always gets
 * it, with adTag, the error code as text and reportType.
 */
package com.bravonor.game.adsdk.TXAd;

import android.app.Activity;

import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.BannerAdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

//加载优量汇横幅广告回调
public class TxBannerAd {
    public Activity activity;
    public String codeId;
    public String adTag;
    public BannerAdListener bannerListener;
    public AdStateListener stateListener;
    /**
     * Only passed through to stateListener.error.
     */
    public int reportType;
    /**
     * Assigned before loadAD is called, so the callbacks that read it always see the view.
     */
    public UnifiedBannerView bannerView;

    public TxBannerAd(Activity activity, String appId, String codeId, String adTag, BannerAdListener bannerListener, AdStateListener stateListener, int reportType) {
        this.activity = activity;
        this.codeId = codeId;
        this.adTag = adTag;
        this.bannerListener = bannerListener;
        this.stateListener = stateListener;
        this.reportType = reportType;
        loadBannerAd();
    }

    private void loadBannerAd() {
        bannerView = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // "".equals(null) is false, so a null adTag counts as non-empty and the caller is
                // not told of the failure.
                if ("".equals(adTag)) {
                    bannerListener.onFailed(adError.getErrorMsg());
                }
                stateListener.error("tx", adError.getErrorMsg(), adTag, codeId, adError.getErrorCode() + "", reportType);
            }

            @Override
            public void onADReceive() {
                // The view is handed over on receipt, before exposure. The show is reported later,
                // from onADExposure.
                bannerListener.AdView(bannerView);
            }

            @Override
            public void onADExposure() {
                bannerListener.onAdShow();
                stateListener.show("tx", codeId, "banner");
            }

            @Override
            public void onADClosed() {
                bannerListener.onAdClose();
            }

            @Override
            public void onADClicked() {
                bannerListener.onAdClick();
                stateListener.click("tx", codeId, "banner");
            }

            // Leaving the app and opening or closing an overlay are ignored.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerView.loadAD();
    }
}
