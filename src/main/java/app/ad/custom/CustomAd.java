/*
 * Floating ad that fetches a custom ad record through AdManager for the AdSourceEntity held as its
 * tag and, when the record carries a landing-page link, fills the caller's layout with a bundled
 * logo image. show() stores the layout and starts the asynchronous request. Its callback validates
 * the record and calls showCustomAd, which records the link, sets shown, then reports load and
 * exposure to the listener field ad. A tap on the logo goes through CustomAdClickListener, which
 * reports a click and opens the link in ArrowADH5Activity. load() undoes the display: it clears
 * and drops the layout and reports the ad closed.
 */
package app.ad.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnezo.ad.common.ArrowADH5Activity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bumptech.glide.Glide;
import com.pets.vacation.android.R;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.FloatAdapter;
import app.callback.ResultCallback;
import app.listener.CustomAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;

public class CustomAd extends FloatAdapter {

    /**
     * Set by show() and cleared by load(); showCustomAd does nothing while it is null, so a result
     * arriving after load() is dropped.
     */
    public ViewGroup container;
    public boolean shown = false;
    /**
     * Read by CustomAdClickListener at tap time, so a tap opens the link from the latest
     * successful fetch.
     */
    public String linkUrl;
    /**
     * Passed to the AdHolder built in createSource; the local variable of the same name inside
     * that method is the tag entity, not this field.
     */
    public ArrowSource source = ArrowSource.WUTONG;


    public CustomAd(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public AdHolder createSource() {
        // The placement id goes to the holder through onMessage and the unit id becomes its string
        // tag, but only when the tag is an AdSourceEntity; otherwise the holder carries just the
        // source.
        AdHolder adHolder = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity source = (AdSourceEntity) getTag();
            adHolder.onMessage(source.getPlacementId());
            adHolder.setTag(String.valueOf(source.getUnitId()));
        }
        return adHolder;
    }

    @Override
    public boolean isLoaded() {
        // Ready only after a fetch succeeded with a non-empty link; load() (release) resets shown, so a
        // released ad reports not loaded.
        return shown && !TextUtils.isEmpty(linkUrl);
    }

    @Override
    public void load() {
        // Cleared first so isLoaded reports false before the listener hears onAdClose.
        shown = false;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (ad != null) {
            ad.onAdClose(getSource());
        }
    }


    @Override
    public void show(final Activity activity, ViewGroup adLayout) {
        AdSourceEntity entity = null;
        // Any tag other than an AdSourceEntity, null included, leaves entity null and ends in a
        // NOAD error.
        if (getTag() instanceof AdSourceEntity) {
            entity = (AdSourceEntity) getTag();
        }

        if (entity == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "本地数据出错"));
            return;
        }

        if (adLayout == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, "container is null"));
            return;
        }
        // Kept so showCustomAd and load() (release) can reach the layout after the asynchronous result
        // arrives.
        this.container = adLayout;

        // The callback parameter named ad hides the listener field, which is why the callback
        // reaches the listener through getAdListener().
        AdManager.getInstance().requestAd(entity, new ResultCallback<AdCustomInfoEntity>() {
            @Override
            public void onResult(AdCustomInfoEntity ad) {
                if (ad == null) {
                    getAdListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
                    ArrowLogger.errorFormat("获取自定义广告失败！");
                    return;
                }

                // A record without conversion info or with an empty h5Url is reported as bad data
                // rather than shown.
                if (isValidAd(ad)) {
                    showCustomAd(activity, ad.getAdConversionInfo().h5Url);
                } else {
                    getAdListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
                    ArrowLogger.errorFormat("获取自定义广告失败-> 数据出错！");
                }
            }
        });

    }


    /**
     * 检查广告数据是否带有跳转链接
     */
    public final boolean isValidAd(AdCustomInfoEntity ad) {
        return ad != null && ad.getAdConversionInfo() != null && !TextUtils.isEmpty(ad.getAdConversionInfo().h5Url);
    }

    /**
     * Order matters: link and shown are set before onAdLoad so a listener checking isLoaded sees
     * true.
     */
    private void showCustomAd(final Activity activity, String linkUrl) {
        // Null here when load() ran between show() and the result; nothing is then reported.
        if (this.container == null) {
            return;
        }
        this.linkUrl = linkUrl;

        this.shown = true;

        if (this.ad != null) {
            this.ad.onAdLoad(getSource());
        }

        // Clears a logo left by an earlier show on the same layout before adding the new one.
        this.container.removeAllViews();

        ImageView imageView = new ImageView(activity);
        // The logo fills the container.
        this.container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Glide.with(imageView).load(R.drawable.wutong_float_logo).into(imageView);

        // The listener keeps this ad and the activity; it reads linkUrl only when tapped.
        imageView.setOnClickListener(new CustomAdClickListener(this, activity));

        // Exposure is reported only after the logo view is in the layout.
        if (this.ad != null) {
            this.ad.onAdExpose(getSource());
        }

    }

    /**
     * Opens the landing page of a tapped logo.
     */
    public void openH5Page(Activity activity, String url) {
        // The tap was reported as the click (CustomAdClickListener); the listener has no landing-page event.
        ArrowADH5Activity.start(activity, url, new CustomAdCallback(this));
    }

    /**
     * Used where a local or parameter named ad hides the listener field.
     */
    public CustomAdListener getAdListener() {
        return ad;
    }
}
