/*
 * Requests adNum native express ads of one size for a zone on construction, wraps each returned
 * view in a NativeModelData and hands the whole list to linstener. Each returned view is rendered
 * at once. Empty results, render failures and SDK no-ad errors are each reported both to
 * linstener.reqError and to nativeListener.error, tagged "tx". Exposure and click events derive an
 * id from the view's toString and report it to nativeListener with the type "xxl". The beans list
 * is the state that the load callback fills, and it is cleared at the start of loadAd.
 */
package com.bravonor.game.adsdk.TXAd;

import android.app.Activity;
import android.util.Log;

import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.bean.NativeModelData;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TxNativeModelAd {

    public NativeExpressAD nativeExpressAD;

    /**
     * Raw list of NativeModelData wrappers. The same list object is handed to reqSuccess, so the
     * receiver holds this field's list rather than a separate one.
     */
    public ArrayList beans = new ArrayList<>();
    /**
     * Boxed count passed to loadAD. A null value throws NullPointerException when it is unboxed
     * there.
     */
    public Integer adNum = 0;

    public long start_time;

    public Activity mActivity;
    /**
     * Width and Height are passed unchanged to ADSize as the requested ad size.
     */
    public int Width;
    public int Height;
    public NativeModelListener linstener;
    public String txAppId;
    public String adZoneId;
    public NativeListener nativeListener;

    public TxNativeModelAd(Activity mActivity, NativeModelListener linstener,
                           NativeListener nativeListener, String txAppId,
                           String adZoneId, int Width, int Height, Integer adNum) {
        this.mActivity = mActivity;
        this.linstener = linstener;
        this.nativeListener = nativeListener;
        this.txAppId = txAppId;
        this.adZoneId = adZoneId;
        this.Width = Width;
        this.Height = Height;
        this.adNum = adNum;
        loadAd();

    }

    private void loadAd() {

        start_time = System.currentTimeMillis();
        beans.clear();
        ADSize adSize = new ADSize(Width, Height);
        nativeExpressAD = new NativeExpressAD(mActivity, adSize, adZoneId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list)
            {
                // A null or empty result counts as a failure. It is reported with a fixed message
                // and an empty error-code string.
                if (list == null || list.isEmpty()) {
                    linstener.reqError("ad is null!");
                    nativeListener.error("tx","ad is null!",adZoneId,"");
                } else {

                    // Each view is wrapped and rendered in list order. reqSuccess is called once
                    // after the loop, whatever the later render outcome of each view, so reqError
                    // may still arrive afterwards for the same batch.
                    for (int i = 0; i < list.size(); i++) {
                        NativeModelData mInfo = new NativeModelData(list.get(i));
                        beans.add(mInfo);
                        list.get(i).render();
                    }
                    Log.i("interface_time", "Native_Model_AD_TX_get：" + (System.currentTimeMillis() - start_time));
                    linstener.reqSuccess(beans);
                }
            }
            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure carries no error object, so the view's toString serves as the
                // message.
                linstener.reqError(nativeExpressADView.toString());
                nativeListener.error("tx",nativeExpressADView.toString(),adZoneId,"");

            }
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

                Log.i("interface_time", "Native_Model_AD_TX_show：" + (System.currentTimeMillis() - start_time));
                // the view's toString() without class name and punctuation serves as the ad id
                String adId = nativeExpressADView.toString().replace("com.qq.e.ads.nativ.NativeExpressADView", "");
                // After the class name is removed, this character class deletes ASCII and
                // full-width punctuation and spaces. If toString gives the default form
                // "com.qq.e.ads.nativ.NativeExpressADView@1a2b" for example, the first step leaves
                // "@1a2b" and the regex strips the "@", leaving "1a2b".
                String replaceAd = adId.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
                // The derived id fills both the third and the last argument. The 0 and the empty
                // string are fixed.
                nativeListener.show("tx",0,replaceAd,"",adZoneId,"xxl",replaceAd);

            }
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

                // Repeats the id derivation used on exposure. Both must stay identical so that
                // show and click reports for the same view carry the same id.
                String adId = nativeExpressADView.toString().replace("com.qq.e.ads.nativ.NativeExpressADView", "");
                String replaceAd = adId.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
                nativeListener.click("tx",0,replaceAd,"",adZoneId,"xxl",replaceAd);

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }


            @Override
            public void onNoAD(AdError adError) {

                linstener.reqError(adError.getErrorMsg());
                nativeListener.error("tx",adError.getErrorMsg(),adZoneId,adError.getErrorCode()+"");

            }

        });


        // The video and browser settings are applied before loadAD so that they take effect for
        // this request.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // Asks for adNum ads in a single request. The results arrive together in onADLoaded.
        nativeExpressAD.loadAD(adNum);

    }

}
