/*
 * Adapter for the XIGUANG native source. show() creates the view, checks the listener, slot and
 * tag, and asks AdManager for ad data. Valid data is passed to the view and rendered, and
 * NativeLoadListener then sets ready. destroy() needs that ready state: it maps view events to the
 * ad listener, starts the image or video content, and hands rootView to onRenderReady, then clears
 * ready. load() reports a close at most once and resets ready and the view.
 */
package app.ad.xgbanner;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.callback.ResultCallback;
import app.listener.NativeAdListener2;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;

public class XgNativeAd extends NativeAdapter {

    /**
     * Source tag used for every AdHolder and callback this adapter produces.
     */
    public ArrowSource source = ArrowSource.XIGUANG;

    /**
     * Volatile because NativeLoadListener writes it from the load callback, while isLoaded and
     * destroy read it.
     */
    public volatile boolean ready = false;

    public AdCustomInfoEntity adData = null;

    /**
     * Once set, stops reportShown from sending onAdStart and onAdExpose a second time; nothing
     * shown resets it.
     */
    public boolean shown = false;

    /**
     * Makes load report onAdClose at most once per instance, since nothing shown sets it back to
     * false.
     */
    public boolean closeReported = false;

    public XgNativeAdView nativeView;

    public XgNativeAd(Context context, ArrowAdSlot slot) {

        super(context, slot);
    }

    /**
     * When the tag is an AdSourceEntity, its placement id goes to the holder through onMessage and
     * its unit id is stored as a string tag; any other tag leaves the holder with only the source.
     */
    @Override
    public AdHolder createSource() {

        AdHolder holder = new AdHolder(source);

        if (getTag() != null && getTag() instanceof AdSourceEntity) {

            AdSourceEntity asset = (AdSourceEntity) getTag();

            holder.onMessage(asset.getPlacementId());

            holder.setTag(String.valueOf(asset.getUnitId()));
        }

        return holder;
    }

    @Override
    public boolean isLoaded() {

        return ready;
    }

    @Override
    public void load() {

        // The first call reports a close; later calls only reset state.
        if(!closeReported) {

            closeReported = true;

            ad.onAdClose(getSource());
        }


        ready = false;

        // Dropping the view makes the next show() inflate a new one instead of reusing old ad
        // data.
        nativeView = null;

    }

    @Override
    public void show(Activity activity) {

        // The view is built before the listener and slot checks, so it exists even when show
        // returns early.
        if (nativeView == null) {

            nativeView = new XgNativeAdView(appContext);
        }

        ArrowLogger.verbose("加载 xg native");

        // 数据加载回调
        if (ad == null) {

            ArrowLogger.verbose("load:XG listener is null");

            return;
        }

        if (slot == null) {

            ArrowLogger.verbose("not config slot ");

            ad.onAdError(getSource(), new AdError2(
                    AdErrorCode.ADSLOT_ERROR
            ));

            return;
        }

        Object ret = getTag();

        // A missing tag, or a tag of any other type, ends in a NOAD error instead of a request.
        AdSourceEntity entity = ret instanceof AdSourceEntity ? (AdSourceEntity) ret : null;

        if (entity == null) {

            ad.onAdError(
                    getSource(),
                    new AdError2(
                            AdErrorCode.NOAD,
                            "本地数据出错"
                    )
            );

            return;
        }

        // The request is asynchronous; ready only becomes true later, through the view's render
        // and NativeLoadListener.
        AdManager.getInstance().requestAd(entity, new ResultCallback() {

            @Override
            public void onResult(Object data) {

                // The result is cast straight to AdCustomInfoEntity; a null result is reported as
                // NOAD.
                adData = (AdCustomInfoEntity) data;

                if (adData == null) {

                    ((NativeAdListener2) getLoadListener(XgNativeAd.this)).onAdError(
                            getSource(),
                            new AdError2(
                                    AdErrorCode.NOAD,
                                    "获取自定义广告失败！"
                            )
                    );

                    ArrowLogger.error("获取自定义广告失败！");
                }
                else {

                    // Data with materialType 1 or 2 and all three info parts present is rendered.
                    // Anything else, for example materialType 3, goes to the data error branch.
                    if (isValidNativeAd(adData)) {

                        nativeView.adData = adData;
                        // loadListener must be set before render(), because render reports success
                        // or failure through it at once.
                        nativeView.loadListener = new NativeLoadListener(XgNativeAd.this);
                        getContext(XgNativeAd.this);
                        nativeView.render();
                    }
                    else {

                        ((NativeAdListener2) getDataListener(XgNativeAd.this)).onAdError(
                                getSource(),
                                new AdError2(
                                        AdErrorCode.NOAD,
                                        "自定义广告数据出错！"
                                )
                        );

                        ArrowLogger.error("获取自定义广告失败-> 数据出错！");
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {

        super.destroy();

        // 展示回调
        if (ad == null) {

            ArrowLogger.verbose("render:XG listener is null");

            return;
        }

        // Rendering needs a successful load (ready) and an inflated root view; otherwise the host
        // gets onRenderError with NOAD_READY.
        if (ready && nativeView != null && nativeView.rootView != null ) {

            // This listener must be attached before loadImage or setupTouch, because both call
            // onShown and forward clicks and failures through it.
            nativeView.eventListener = new BannerAdBase.BannerEventListener() {

                @Override
                public void onClicked() {


                    ((NativeAdListener2) getShowListener(XgNativeAd.this)).onAdClick(getSource());
                }

                @Override
                public void onFailed(final String error) {

                    ((NativeAdListener2) getFailListener(XgNativeAd.this)).onAdFail(getSource(), new AdError2(
                            AdErrorCode.NETWORK_ERROR,
                            "xg native ad:" + error
                    ));


                }

                @Override
                public void onShown() {

                    reportShown(XgNativeAd.this);
                }
            };

            // renderType was set from materialType when render() ran during show.
            int tp = nativeView.renderType;

            /*

             * 广告类型 1=图片, 2=视频

             */

            if (tp == 1){

                nativeView.loadImage();
            } else if (tp == 2){

                // For video, touch and show tracking are set up before playback starts, and
                // playback errors are routed through VideoErrorListener to onFailed.
                nativeView.setupTouch();

                nativeView.videoView.setOnErrorListener(new VideoErrorListener(nativeView));

                nativeView.videoView.start();

            } else {

                if (nativeView.eventListener != null) {

                    nativeView.eventListener.onFailed("自定义 native 素材资源类型错误");
                }
            }

            // Reached in every branch above once the ready check has passed, so the root view is
            // handed to the host.
            ad.onRenderReady(getSource(), new RenderInfo(nativeView.rootView));

        }
        else {

            ad.onRenderError(getSource(), new AdError2(
                    AdErrorCode.NOAD_READY,
                    "xg native layout is null"
            ));
        }

        // Cleared in both branches, so a second destroy without a new load reports onRenderError.
        ready = false;
    }

    public final boolean isValidNativeAd(AdCustomInfoEntity ad) {

        // All three info parts must be non-null, and materialType must be 1 (image) or 2 (video).
        return  ad != null && ad.getAdBaseInfo() != null && ad.getAdMaterialInfo() != null && ad.getAdConversionInfo() != null && (ad.getAdMaterialInfo().materialType == 1 || ad.getAdMaterialInfo().materialType == 2);
    }

    public static boolean setReady(XgNativeAd ad, boolean yes) {

        // Returns the value just assigned.
        return ad.ready = yes;
    }

    public static void reportShown(XgNativeAd ad) {


        // The shown flag makes the start and expose callbacks fire together only once, in that
        // order.
        if (!ad.shown) {

            ad.shown = true;

            ad.ad.onAdStart(ad.getSource());

            ad.ad.onAdExpose(ad.getSource());
        }
    }

    public static Context getContext(XgNativeAd binder) {

        return binder.appContext;
    }

    /**
     * Each of these static getters returns the same ad listener field; callers cast it to
     * NativeAdListener2.
     */
    public static Object getLoadListener(XgNativeAd binder) {

        return binder.ad;
    }

    public static Object getDataListener(XgNativeAd binder) {

        return binder.ad;
    }

    public static Object getSuccessListener(XgNativeAd binder) {

        return binder.ad;
    }

    public static Object getFailListener(XgNativeAd binder) {

        return binder.ad;
    }

    public static Object getShowListener(XgNativeAd binder) {

        return binder.ad;
    }

    public static Object getErrorListener(XgNativeAd binder) {

        return binder.ad;
    }
}
