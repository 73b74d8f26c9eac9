/*
 * Adapts the com.qq.e NativeExpressAD template ad to the NativeAdapter callbacks held in ad.
 * show() builds the request and calls loadAD(1). onADLoaded keeps the first returned view in
 * adView and reports onAdLoad, after which isLoaded() is true. destroy() then attaches a media
 * listener, sizes the view and calls render(), whose outcome returns through onRenderSuccess or
 * onRenderFail. load() sends the close notice through notifyClosed() and then destroys and drops
 * adView, so the expected order is show(), destroy() once loaded, and load() to release.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.log.ArrowLogger;
import sdk.ad.mediation.base.util.DensityUtil;

import java.util.List;

/**
 *  原生模板广告
 */
public class GdtNativeExpressAd extends NativeAdapter {

    public ArrowSource source = ArrowSource.GDT;
    public NativeExpressAD nativeAd;
    public NativeExpressADView adView;
    /**
     * Guards notifyClosed(): once true, later close notices from onADClosed or load() are dropped,
     * so the listener gets onAdClose at most once per object while the flag stays set.
     */
    public boolean closed = false;

    public GdtNativeExpressAd(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public AdHolder createSource() {
        // The holder gets the placement id as its message and the unit id as a string tag only
        // when getTag() is an AdSourceEntity; otherwise it carries just the source.
        AdHolder holder = new AdHolder(source);
        if(getTag()!=null && getTag() instanceof AdSourceEntity){
            AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
            holder.onMessage(sourceEntity.getPlacementId());
            holder.setTag(String.valueOf(sourceEntity.getUnitId()));
        }
        return holder;
    }

    @Override
    public boolean isLoaded() {
        // True from a successful onADLoaded until load() nulls the view; it says nothing about
        // whether rendering succeeded.
        return adView!=null;
    }

    @Override
    public void load() {
        // Closing is reported before the view is destroyed; if onADClosed already set closed,
        // nothing more is sent here.
        notifyClosed();
        if(adView !=null){
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void show(Activity activity) {
        // Without a slot there is no code id or width to request with, so ADSLOT_ERROR is reported
        // instead, and only if a listener is set.
        if(slot==null){
            ArrowLogger.error("not config slot ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if(ad!=null)ad.onAdError(getSource(),error2);
            return;
        }
        // Width comes from DensityUtil.toDip and the height is left to the SDK through
        // AUTO_HEIGHT. Each call replaces the previous nativeAd.
        nativeAd= new NativeExpressAD(appContext, new ADSize(DensityUtil.toDip(appContext,slot.getWidth()),ADSize.AUTO_HEIGHT), slot.getCodeId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                notifyFailed(new AdError2(AdErrorCode.NOAD));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null result is reported as NOAD through notifyFailed, which checks
                // ad for null before calling it.
                if(list==null || list.size() == 0){
                    notifyFailed(new AdError2(AdErrorCode.NOAD));
                    return;
                }
                // Only the first view is used, matching loadAD(1) below; a null first element
                // leaves adView null, so isLoaded() stays false.
                adView = list.get(0);
                if(adView ==null){
                    notifyFailed(new AdError2(AdErrorCode.NOAD));
                    return;
                }
                ad.onAdLoad(getSource());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The stored adView, not the callback argument, is wrapped in RenderInfo.
                ad.onRenderReady(getSource(),new RenderInfo(adView));
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // Render failures use the fixed code 1001 and go to onRenderError, apart from the
                // NOAD load-failure path.
                ad.onRenderError(getSource(),new AdError2(1001,"渲染失败"));
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposure is reported as both start and expose, in that order.
                ad.onAdStart(getSource());
                ad.onAdExpose(getSource());
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                ad.onAdClick(getSource());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                notifyClosed();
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
        });
        // Video creatives autoplay only on Wi-Fi and start muted; the options are set before
        // loadAD so this request uses them.
        nativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeAd.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        nativeAd.loadAD(1);
    }

    @Override
    public void destroy() {
        if(adView==null){
            // Calling this before onADLoaded has set adView reports code 1002 through onAdFail and
            // renders nothing.
            ad.onAdFail(getSource(),new AdError2(1002,"加载未完成，NativeExpressADView is null"));
            return;
        }
        // Only video completion and video errors reach the listener; a playback error becomes
        // PLATFORM_ERROR carrying the SDK's message.
        adView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                ad.onAdComplete(getSource());
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                ad.onAdFail(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,adError.getErrorMsg()));
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {

            }
        });
        // Size is set in dp, converted from the slot's pixel width and height, before render. The result arrives
        // through onRenderSuccess or onRenderFail.
        adView.setAdSize(new ADSize(DensityUtil.toDip(appContext,slot.getWidth()),DensityUtil.toDip(appContext,slot.getHeight())));
        adView.render();
    }

    public final void notifyFailed(AdError2 error){
        // Load failures go to onAdError, while playback errors and early render calls use
        // onAdFail.
        if(ad!=null)ad.onAdError(getSource(),error);
    }

    public final void notifyClosed(){
        if(closed)return;
        closed = true;
        if(ad!=null)ad.onAdClose(getSource());
    }

}
