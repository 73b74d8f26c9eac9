/*
 * Loads BC ad data for a reward slot and later hands it to BCAdActivity. load does nothing. The
 * request is made in show, which sends the tag to AdManager and keeps the reply in adData. When
 * both material and conversion info are present, it sets loaded and reports onAdLoad; otherwise it
 * reports onAdError. dismiss then launches BCAdActivity with the listener and adData, but only
 * while loaded is true, and it clears the flag so one reply opens the activity at most once.
 */
package ads.bc.impl;

import android.app.Activity;
import android.content.Context;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.callback.ResultCallback;
import device.advertising.AdManager;
import app.listener.RewardAdListener;
import app.log.ArrowLogger;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;
import com.zalnezo.ad.adapter.bc.BCAdActivity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

public class BcCustomAdLoader extends RewardAdapter {

    /**
     * Overwritten by every reply, including null or invalid ones, before validation runs.
     */
    public AdCustomInfoEntity adData = null;
    /**
     * Set only after a valid reply and cleared by dismiss once the activity is launched.
     */
    public boolean loaded = false;

    public BcCustomAdLoader(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public AdHolder createSource() {
        AdHolder baseAdInfo = new AdHolder(ArrowSource.BC);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity ad = (AdSourceEntity) getTag();
            baseAdInfo.onMessage(ad.getPlacementId());
            baseAdInfo.setTag(String.valueOf(ad.getUnitId()));
        }
        return baseAdInfo;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is requested here; show performs the request.
     */
    @Override
    public void load() {
    }

    @Override
    public void show(Activity activity) {
        AdSourceEntity ad = getTag() != null ? (AdSourceEntity) getTag() : null;
        ArrowLogger.info("load bc ad with:" + ad);
        if (ad == null) {
            this.ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "bc ad info is null"));
            return;
        }
        AdManager.getInstance().requestAd(ad, new ResultCallback() {

            @Override
            public void onResult(Object data) {
                AdCustomInfoEntity info = (AdCustomInfoEntity) data;
                adData = info;
                if (info == null) {
                    ((RewardAdListener) getListener(BcCustomAdLoader.this)).onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
                    ArrowLogger.errorFormat("获取自定义广告失败！");
                } else {
                    if (isValidAd(info)) {
                        // Set before onAdLoad so that a listener checking isLoaded from inside the
                        // callback already sees true.
                        loaded = true;
                        ((RewardAdListener) getListenerForLoadResult(BcCustomAdLoader.this)).onAdLoad(getSource());

                    } else {
                        ((RewardAdListener) getListenerForFail(BcCustomAdLoader.this)).onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
                        ArrowLogger.errorFormat("获取自定义广告失败-> 数据出错！");
                    }
                }
            }
        });
    }

    @Override
    public void dismiss(Activity activity) {
        // A second dismiss without a new valid reply does nothing, because the first one cleared
        // loaded.
        if (loaded) {
            BCAdActivity.launch(activity, ad, adData);
            loaded = false;
        }
    }

    private boolean isValidAd(AdCustomInfoEntity info) {
        // Unlike BcCustomAd, no landing URL is checked here; only the presence of the two info
        // objects counts.
        return info != null && info.getAdMaterialInfo() != null && info.getAdConversionInfo() != null;
    }

    /**
     * All three getters return owner.ad.
     */
    public static Object getListener(BcCustomAdLoader owner) {
        return owner.ad;
    }

    public static Object getListenerForLoadResult(BcCustomAdLoader owner) {
        return owner.ad;
    }

    public static Object getListenerForFail(BcCustomAdLoader owner) {
        return owner.ad;
    }

}
