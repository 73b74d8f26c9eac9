/*
 * Loads a splash ad from the KsAdSDK and places it as a fragment inside the caller's container.
 * show() stores the container, then checks the slot, the numeric code id and that the activity is
 * an androidx FragmentActivity, reporting an error and stopping at the first failed check. On a
 * successful load, a KsSplashListener bound to this adapter is handed to the SDK to obtain the ad
 * fragment, which replaces the container's content before onAdLoad is reported. load() empties and
 * forgets the container, and any load result that arrives afterwards is ignored. Interaction
 * events reach the inherited listener through KsSplashListener and getSplashListener().
 */
package kuaishou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pets.vacation.android.R;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.SplashAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.listener.SplashData;
import app.log.ArrowLogger;

/**
 * desc : 快手
 */
public class KsSplashAd extends SplashAdapter {

    /**
     * Wrapped into each holder built by createSource().
     */
    public ArrowSource source;

    public KsSplashAd(Context context, ArrowAdSlot codeId, ArrowSource source) {
        super(context, codeId);
        this.source = source;
    }

    /**
     * When the tag is an AdSourceEntity, its placement id is passed through onMessage and its unit
     * id becomes the holder tag, e.g. 42 becomes "42".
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

    @Override
    public boolean isLoaded() {
        // Always false: the splash ad is placed straight into the container when it loads, and no
        // ad object is kept to query.
        return false;
    }

    /**
     * Container from the last show(); load() empties and forgets it.
     */
    public ViewGroup container;

    /**
     * Clears any ad fragment views and drops the container reference. A null container makes this
     * a no-op, so repeated calls are harmless.
     */
    @Override
    public void load() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Stored before validation, so load() can still clear the container when show() fails
        // early.
        this.container = container;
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
        // Checked before the request is made, because the load callback casts the activity to
        // FragmentActivity to run the fragment transaction.
        if (!(activity instanceof FragmentActivity)) {
            AdError2 error2 = new AdError2(AdErrorCode.PLATFORM_ERROR, "ks splash must use the androidx.FragmentActivity" );
            if (ad != null) ad.onAdError(getSource(), error2);
            return;
        }
        KsScene scene = new KsScene.Builder(ksPostId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load failures here are reported as ADSLOT_ERROR carrying only msg; the code is
                // dropped.
                notifyError(new AdError2(AdErrorCode.ADSLOT_ERROR,msg));
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                // If load() has already cleared the container, or no ad arrived, the result is
                // dropped without any callback.
                if (container != null && ksSplashScreenAd != null){
                    try {
                        // Uses the activity passed to show(), captured by this callback.
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        KsSplashListener interactionListener = new KsSplashListener(KsSplashAd.this);
                        Fragment fragment = ksSplashScreenAd.getFragment(interactionListener);
                        // When the SDK returns no fragment, the container is left as it is and
                        // onAdLoad below is still reported.
                        if (fragment != null) {
                            container.removeAllViews();
                            // The fragment transaction needs a container with an id.
                            int id = container.getId();
                            // For a container without an id, e.g. one created in code, the
                            // R.id.ks_splash_ad_container id is assigned and used as the replace
                            // target.
                            if (id == View.NO_ID) {
                                container.setId(R.id.ks_splash_ad_container);
                                id = R.id.ks_splash_ad_container;
                            }
                            // commitNowAllowingStateLoss runs the replacement synchronously and
                            // does not throw if the activity's state is already saved, so the
                            // fragment is attached before onAdLoad is sent.
                            fragmentActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(id, fragment)
                                    .commitNowAllowingStateLoss();
                        }
                        ad.onAdLoad(getSource());
                    } catch (Exception e) {
                        // Any exception from the cast, the fragment request or the transaction is
                        // reported as this PLATFORM_ERROR instead of propagating.
                        ad.onAdError(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR,
                                "not support Activity need FragmentActivity"));
                    }
                }
            }
        });
    }

    // Reports a failure to the listener, if one is set.
    private void notifyError(AdError2 error2) {
        if (ad != null) ad.onAdError(getSource(), error2);
    }

    // Gives KsSplashListener access to the inherited listener.
    SplashData getSplashListener() {
        return ad;
    }

}
