package kuaishou.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.log.ArrowLogger;

import java.util.List;

/**
 * desc : 快手
 */
public class KsNativeAd extends NativeAdapter {

    public ArrowSource source;

    public KsFeedAd feedAd;
    public Activity activity;
    // Set once the dismiss callback has been delivered for the current ad.
    public boolean dismissed = false;

    public KsNativeAd(Context context, ArrowAdSlot codeId, ArrowSource source) {
        super(context, codeId);
        this.source = source;
    }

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

    @Override
    public boolean isLoaded() {
        // Ready from a successful load until destroy() hands the view over or load() clears it;
        // there is no enablement check here.
        return feedAd != null;
    }

    @Override
    public void load() {
        // Reports dismiss only if the dislike callback has not already done so, so onAdClose
        // fires at most once per ad.
        if (!dismissed) {
            dismissed = true;
            ad.onAdClose(getSource());
        }
        feedAd = null;
        activity = null;
    }

    @Override
    public void show(Activity activity) {
        // Kept before validation because destroy() builds the feed view from this activity.
        this.activity = activity;
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) ad.onAdError(getSource(), error2);
            return;
        }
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
        // adNum(1) asks for a single ad; only the first element is used anyway.
        KsScene scene = new KsScene.Builder(ksPostId).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,msg));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,"ad list is empty!!!"));
                    return;
                }
                feedAd = list.get(0);
                // A null first entry is reported as an error and leaves feedAd null, so isLoaded()
                // stays false.
                if (feedAd == null) {
                    notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,"ad is null"));
                    return;
                }
                ad.onAdLoad(getSource());
            }
        });
    }

    @Override
    public void destroy() {
        // destroy() is where the loaded ad is rendered; resetting dismissed lets the new view
        // report dismiss once.
        dismissed = false;
        // Needs both the ad and the activity from show(); otherwise nothing is rendered and no
        // callback fires.
        if (feedAd != null && activity != null) {
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    ad.onAdClick(getSource());
                }

                @Override
                public void onAdShow() {
                    ad.onAdExpose(getSource());
                }

                @Override
                public void onDislikeClicked() {
                    if (!dismissed){
                        dismissed = true;
                        ad.onAdClose(getSource());
                    }
                }
            });
            ad.onRenderReady(getSource(), new RenderInfo(feedAd.getFeedView(activity)));
            // Both are cleared after hand-over, so a repeated call renders nothing and isLoaded()
            // turns false.
            feedAd = null;
            activity = null;
        }
    }

    // Reports a failure to the listener, if one is set.
    private void notifyError(AdError2 error2) {
        if (ad != null) ad.onAdError(getSource(), error2);
    }
}
