/*
 * Adapts a full-screen video ad from the KsAdSDK to the app's InterstitialAdapter callbacks.
 * show() parses the slot's code id into a numeric scene id and asks the SDK load manager for an
 * ad; the first ad returned is stored in fullScreenVideoAd and announced with onAdLoad. dismiss()
 * then displays that stored ad, forwards the SDK's playback events to the inherited ad listener,
 * and clears the field. load() only drops a stored ad. The working order is therefore show(), wait
 * for onAdLoad, then dismiss(activity), with isLoaded() telling whether a displayable ad is held.
 */
package kuaishou.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.log.ArrowLogger;

import java.util.List;

/**
 * desc : 快手
 */
public class KsInterstitialAd extends InterstitialAdapter {
    /**
     * Wrapped into the AdHolder that createSource() builds.
     */
    public ArrowSource source;
    /**
     * Set only by a successful load callback in show(), and cleared by load() and after display in
     * dismiss().
     */
    public KsFullScreenVideoAd fullScreenVideoAd;

    public KsInterstitialAd(Context context, ArrowAdSlot codeId, ArrowSource source) {
        super(context, codeId);
        this.source = source;
    }
    /**
     * Builds a holder from source. When the tag is an AdSourceEntity, its placement id goes
     * through onMessage and its unit id becomes the holder tag via String.valueOf, so a unit id of
     * 42 is tagged "42". Any other tag leaves only the source.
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
     * True only while an ad is held and the SDK still reports it enabled, so an ad the SDK has
     * disabled counts as not loaded.
     */
    @Override
    public boolean isLoaded() {
        return fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable();
    }
    /**
     * Requests nothing; it only drops the held ad, so isLoaded() stays false until the next
     * successful load started by show().
     */
    @Override
    public void load() {
        fullScreenVideoAd = null;
    }
    /**
     * Starts the SDK request rather than displaying anything; display happens later in dismiss().
     */
    @Override
    public void show(Activity activity) {
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) ad.onAdError(getSource(), error2);
            return;
        }
        // Long.parseLong throws for text such as "abc" or for numbers beyond Long.MAX_VALUE. The
        // exception is swallowed, so ksPostId stays null and the next check reports ADSLOT_ERROR.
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
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The SDK code and message are joined with a space, so code 5 with msg "timeout"
                // gives "5 timeout".
                notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,code+" "+msg));
            }
            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(new AdError2(AdErrorCode.PLATFORM_ERROR,"ad list is empty!!!"));
                    return;
                }
                // Only the first ad is kept; any further ads in the list are ignored.
                fullScreenVideoAd = list.get(0);
                ad.onAdLoad(getSource());
            }
        });
    }
    @Override
    public void dismiss(Activity activity) {
        // Does nothing unless isLoaded(), so a second call after display is a no-op.
        if (isLoaded()) {
            // Registered before showFullScreenVideoAd, so the events of this display reach the
            // listener.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                    // Only code goes into the message; extra is not reported.
                    ad.onAdFail(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,"code : "+code));
                }
                @Override
                public void onVideoPlayStart() {
                    ad.onAdStart(getSource());
                }
                // A skip forwards nothing to the listener.
                @Override
                public void onSkippedVideo() {
                }
                @Override
                public void onVideoPlayEnd() {
                    ad.onAdComplete(getSource());
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity, null);
            // onAdExpose is reported right after the show request, not from an SDK callback.
            ad.onAdExpose(getSource());
            // Clearing the ad makes isLoaded() false, so each loaded ad is shown at most once.
            fullScreenVideoAd = null;
        }
    }

    // Reports a failure to the listener, if one is set.
    private void notifyError(AdError2 error2) {
        if (ad != null) ad.onAdError(getSource(), error2);
    }
}
