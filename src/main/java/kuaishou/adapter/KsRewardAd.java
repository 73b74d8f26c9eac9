/*
 * Adapts a rewarded video ad from the KsAdSDK to the app's RewardAdapter callbacks. show() turns
 * the slot's code id into a numeric scene id and requests an ad from the SDK load manager; the
 * first ad returned is kept in rewardVideoAd and reported through onAdLoad. dismiss() displays the
 * kept ad, relays clicks, playback, close and reward verification to the inherited listener, and
 * then clears the field. load() only discards a kept ad. Callers therefore use show(), wait for
 * onAdLoad, then call dismiss(activity).
 */
package kuaishou.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.result.AdCallback;
import app.log.ArrowLogger;

import java.util.List;

/**
 * desc : 快手
 */
public class KsRewardAd extends RewardAdapter {

    public ArrowSource source;
    /**
     * Set only by the load callback in show(), and cleared by load() and after display in
     * dismiss().
     */
    public KsRewardVideoAd rewardVideoAd;

    public KsRewardAd(Context context, ArrowAdSlot codeId, ArrowSource source) {
        super(context, codeId);
        this.source = source;
    }

    /**
     * Same holder construction as the other adapters: placement id through onMessage, and the unit
     * id as a String tag when the tag is an AdSourceEntity.
     */
    @Override
    public AdHolder createSource() {
        AdHolder holder =  new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
            holder.onMessage(sourceEntity.getPlacementId());
            holder.setTag(String.valueOf(sourceEntity.getUnitId()));
        }
        return holder;
    }

    /**
     * Requires both a held ad and the SDK's isAdEnable(), so an ad the SDK has disabled is not
     * shown.
     */
    @Override
    public boolean isLoaded() {
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
    }

    /**
     * Only forgets the held ad and starts no request.
     */
    @Override
    public void load() {
        rewardVideoAd = null;
    }

    /**
     * Despite its name, this only loads the ad; display is done by dismiss().
     */
    @Override
    public void show(Activity activity) {
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) ad.onAdError(getSource(), error2);
            return;
        }
        // A non-numeric or out-of-range code id, e.g. "12ab", makes parseLong throw. The exception
        // is swallowed and the null check below reports ADSLOT_ERROR.
        Long ksPostId = null;
        try {
            ksPostId = Long.parseLong(slot.getCodeId());
        } catch (Exception e) {}
        if (ksPostId == null) {
            ArrowLogger.error("ks slot code id error ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) ad.onAdError(getSource(), error2);
            return;
        }
        KsScene scene = new KsScene.Builder(ksPostId).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The message is formed as "<code> <msg>", e.g. code 3 and msg "no fill" give "3
                // no fill".
                notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,code+" "+msg));
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,"ad list is empty!"));
                    return;
                }
                // Any ads after the first are ignored.
                rewardVideoAd = list.get(0);
                ad.onAdLoad(getSource());
            }
        });

    }

    @Override
    public void dismiss(Activity activity) {
        if (isLoaded()) {
            // The listener is installed before showRewardVideoAd, so events from this display are
            // forwarded.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    ad.onAdClick(getSource());
                }

                @Override
                public void onPageDismiss() {
                    ad.onAdClose(getSource());
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // A fixed message is sent; neither code nor extra is passed on.
                    ad.onAdFail(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,"视频播放出错"));
                }

                @Override
                public void onVideoPlayEnd() {
                    ad.onAdComplete(getSource());
                }

                @Override
                public void onVideoPlayStart() {
                    ad.onAdStart(getSource());
                }

                @Override
                public void onRewardVerify() {
                    ad.onReward(getSource(),new AdCallback());
                }

            });
            rewardVideoAd.showRewardVideoAd(activity, null);
            // onAdExpose is reported right after the show request, not from an SDK callback.
            ad.onAdExpose(getSource());
            // Clearing the ad makes isLoaded() false, so each loaded ad is shown at most once.
            rewardVideoAd = null;
        }
    }

    // Reports a failure to the listener, if one is set.
    private void notifyError(AdError2 error2) {
        if (ad != null) ad.onAdError(getSource(), error2);
    }
}
