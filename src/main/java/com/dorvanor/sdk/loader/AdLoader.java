/*
 * Loads every ad format offered by AdRequester. Each load method sends the request described by
 * AdData2, parses the response string into AdInfo records, wraps them in the matching ad or
 * presenter class, and hands the result to the caller's callback. Most formats go through
 * AdHttpClient.requestAd, while reward and plain download ads build their own parameters with
 * RequestParams and post to URLs from ApiConfig. Transport errors are forwarded unchanged. A
 * response that yields no usable ad is reported as -1000 with an empty message. The one stored
 * context is used for every request and passed into every ad object this loader creates.
 */
package com.dorvanor.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorvanor.sdk.activity.ActivityAdImpl;
import com.dorvanor.sdk.api.ApiConfig;
import com.dorvanor.sdk.banner.BannerAdImpl;
import com.dorvanor.sdk.custom.CustomAdImpl;
import com.dorvanor.sdk.download.DownloadAdImpl;
import com.dorvanor.sdk.video.AdViewContract;
import com.dorvanor.sdk.video.VideoAdView;
import com.dorvanor.sdk.presenter.AdPresenter;
import com.dorvanor.sdk.express.BannerPresenter;
import com.dorvanor.sdk.express.DrawPresenter;
import com.dorvanor.sdk.express.InterstitialPresenter;
import com.dorvanor.sdk.express.SelfRenderPresenter;
import com.dorvanor.sdk.express.TemplatePresenter;
import com.dorvanor.sdk.express.VideoTemplatePresenter;
import com.dorvanor.sdk.feed.FeedAdImpl;
import com.dorvanor.sdk.fullscreen.FullScreenAdImpl;
import com.dorvanor.sdk.interaction.InteractionAdImpl;
import com.dorvanor.sdk.listener.ContentLoadListener;
import com.dorvanor.sdk.nativead.NativeAd;
import com.dorvanor.sdk.nativead.NativeAdImpl;
import com.dorvanor.sdk.net.AdHttpClient;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net.AdParser;
import com.dorvanor.sdk.net2.RequestParams;
import com.dorvanor.sdk.reward.RewardAd;
import com.dorvanor.sdk.splash.SplashAdImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认实现
 */
public class AdLoader implements AdRequester {

    /**
     * Public and mutable, with no null check. The splash request calls getApplicationContext on
     * it, and loadActivityAd casts it to Activity, so those two methods need a non-null value and,
     * for activity ads, an Activity.
     */
    public Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    /**
     * The callbacks call this when a response arrives, not when the request starts, so a context
     * swapped in while a request is pending is the one the new ad object receives.
     */
    private Context getContext() {
        return context;
    }

    @Override
    public void loadFeedAd(@NonNull AdData2 adData, @NonNull final FeedAdCallback callback) {
        // Failures reported by the HTTP client reach onError below with their own code and
        // message; only a response that parses to null becomes -1000.
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    FeedAdImpl feedAd;
                    // The argument order is context, AdInfo, AdData2 here, but BannerAdImpl takes
                    // AdData2 before AdInfo, so check each constructor before copying one of these
                    // blocks.
                    feedAd = new FeedAdImpl(getContext(), adInfo, adData);
                    callback.onSuccess(feedAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

        });
    }


    @Override
    public void loadBannerAd(@NonNull AdData2 adData, @NonNull final BannerAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    BannerAdImpl bannerAd = new BannerAdImpl(getContext(), adData, adInfo);
                    callback.onSuccess(bannerAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

        });
    }

    @Override
    public void loadNativeAdList(@NonNull AdData2 adData, @NonNull final NativeAdListCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                // A null list and an empty list are treated the same: both skip the loop and end
                // at the -1000 error below.
                List<AdInfo> adInfos = AdParser.parseAdList(response);
                if (adInfos != null && !adInfos.isEmpty()) {
                    List<NativeAd> clickAds = new ArrayList<>();
                    NativeAd clickAd;
                    // Each parsed entry becomes one NativeAdImpl, in response order, so a response
                    // with 3 entries delivers a list of 3 ads.
                    for (AdInfo info : adInfos) {
                        clickAd = new NativeAdImpl(getContext(), info, adData);
                        clickAds.add(clickAd);
                    }
                    if (!clickAds.isEmpty()) {
                        callback.onSuccess(clickAds);
                        return;
                    }
                }
                callback.onError(-1000, "");
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadDrawAdList(@NonNull AdData2 adData, @NonNull final RewardAdListCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                List<AdInfo> adInfos = AdParser.parseAdList(response);
                if (adInfos != null && !adInfos.isEmpty()) {
                    List<AdViewContract> videoAds = new ArrayList<>();
                    AdViewContract contract;
                    for (AdInfo info : adInfos) {
                        // Draw ads are delivered as VideoAdView instances through
                        // RewardAdListCallback, one view per parsed entry.
                        contract = new VideoAdView(getContext(), adData, info);
                        videoAds.add(contract);
                    }
                    if (!videoAds.isEmpty()) {
                        callback.onSuccess(videoAds);
                        return;
                    }
                }
                callback.onError(-1000, "");
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadFullScreenAd(@NonNull AdData2 adData, @NonNull final FullScreenAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    FullScreenAdImpl fullScreenAd = new FullScreenAdImpl(getContext(), adInfo, adData);
                    callback.onSuccess(fullScreenAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadSplashAd(@NonNull AdData2 adData, @NonNull final SplashAdCallback callback) {
        // Only this request is sent with the application context; the SplashAdImpl created below
        // still receives the stored context.
        AdHttpClient.requestAd(context.getApplicationContext(), adData, new AdHttpClient.Callback() {
            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                // Stricter than feed or banner loading: a parsed ad that fails isValid is rejected
                // with -1000, the same as an unparseable response.
                if (adInfo != null && adInfo.isValid()) {
                    SplashAdImpl splashAd;
                    splashAd = new SplashAdImpl(getContext(), adInfo);
                    callback.onSuccess(splashAd);
                } else {
                    callback.onError(-1000, "");
                }
            }
        });
    }

    @Override
    public void loadRewardAd(@NonNull AdData2 adData, @NonNull final RewardAdCallback callback) {
        // Reward ads skip requestAd and AdParser. The parameters are built here and posted to the
        // reward URL with a cipher_type query parameter appended, and RewardAd.create turns the
        // raw response into the ad.
        String params = RequestParams.buildAdRequest(context, adData);
        AdHttpClient.post(ApiConfig.getRewardAdUrl() + "?cipher_type=1", params, new AdHttpClient.Callback() {
            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(String response) {
                RewardAd rewardAd;
                rewardAd = RewardAd.create(getContext(), response);
                // A null from RewardAd.create is the only parse-failure signal on this path and
                // maps to -1000.
                if (rewardAd != null) {
                    callback.onSuccess(rewardAd);
                } else {
                    callback.onError(-1000, "");
                }
            }
        });
    }

    @Override
    public void loadInteractionAd(@NonNull AdData2 adData, @NonNull final InteractionAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    InteractionAdImpl interactionAd;
                    interactionAd = new InteractionAdImpl(getContext(), adInfo, adData);
                    callback.onSuccess(interactionAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadExpressAdList(@NonNull AdData2 adData, @NonNull final ExpressAdListCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                List<AdInfo> adInfos = AdParser.parseAdList(response);
                if (adInfos != null && !adInfos.isEmpty()) {
                    List<AdPresenter> list = new ArrayList<>();
                    AdPresenter presenter;
                    for (AdInfo info : adInfos) {
                        // createPresenter returns null for an entry with an unknown template type
                        // that fails isValid, and that entry is dropped. For example, 3 entries
                        // with one such type deliver 2 presenters; if all 3 are dropped, the call
                        // ends in -1000.
                        presenter = createPresenter(info, adData);
                        if (presenter != null) {
                            list.add(presenter);
                        }
                    }
                    if (!list.isEmpty()) {
                        callback.onSuccess(list);
                        return;
                    }
                }
                callback.onError(-1000, "");
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadDownloadAd(@NonNull AdData2 adData, @NonNull final DownloadAdCallback callback) {
        String params = RequestParams.buildAdRequest(context, adData);
        // Unlike loadDownloadAdStrict, this posts straight to the download URL and accepts any
        // AdInfo that parses, without an isValid check.
        AdHttpClient.post(ApiConfig.getDownloadAdUrl(), params, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    // DownloadAdImpl receives no AdData2, so the request's app and slot ids are
                    // written onto the AdInfo before it is wrapped.
                    adInfo.setAppId(adData.getAppId());
                    adInfo.setSlotId(adData.getSlotId());
                    DownloadAdImpl downloadAd;
                    downloadAd = new DownloadAdImpl(getContext(), adInfo);
                    callback.onSuccess(downloadAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadCustomAd(@NonNull AdData2 adData, @NonNull final CustomAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                // An ad is accepted only if it carries non-empty inline HTML or a non-empty
                // content URL; with neither, it fails with -1000 before any content load.
                if (adInfo != null && (!TextUtils.isEmpty(adInfo.getContentHtml()) || !TextUtils.isEmpty(adInfo.getContentUrl()))) {
                    int type;
                    // HTML takes priority: non-empty HTML gives type 1 even when a URL is also
                    // present, and only a URL gives type 2. For example, empty HTML with a URL set
                    // gives 2.
                    type = !TextUtils.isEmpty(adInfo.getContentHtml()) ? 1 : (
                            TextUtils.isEmpty(adInfo.getContentUrl()) ? 0 : 2
                    );
                    adInfo.setContentType(type);
                    CustomAdImpl splashAd;
                    splashAd = new CustomAdImpl(getContext(), adInfo);
                    // Success is not reported when parsing succeeds; it waits for loadContent. A
                    // content load failure reports -1003 with an empty message, so this method can
                    // fail with either -1000 or -1003.
                    splashAd.loadContent(new ContentLoadListener() {
                        @Override
                        public void onLoadSuccess() {
                            callback.onSuccess(splashAd);
                        }

                        @Override
                        public void onLoadFailed() {
                            callback.onError(-1003, "");
                        }
                    });
                } else {
                    callback.onError(-1000, "");
                }
            }
        });
    }

    @Override
    public void loadActivityAd(@NonNull AdData2 adData, @NonNull final ActivityAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                if (adInfo != null) {
                    ActivityAdImpl webAd;
                    // The stored context is cast to Activity before the activity URL is checked,
                    // so a non-Activity context throws ClassCastException even for a response that
                    // would be rejected.
                    webAd = new ActivityAdImpl((Activity) getContext(), adData, adInfo);
                    // An ad without an activity URL is discarded and reported as -1000.
                    if (!TextUtils.isEmpty(adInfo.getActivityUrl())) {
                        callback.onSuccess(webAd);
                        return;
                    }
                }
                callback.onError(-1000, "");
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void loadDownloadAdStrict(@NonNull AdData2 adData, @NonNull final DownloadAdCallback callback) {
        AdHttpClient.requestAd(context, adData, new AdHttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                AdInfo adInfo = AdParser.parseAd(response);
                // The strict variant differs from loadDownloadAd in two ways: it goes through
                // requestAd instead of posting to the download URL, and it rejects ads that fail
                // isValid.
                if (adInfo != null && adInfo.isValid()) {
                    adInfo.setAppId(adData.getAppId());
                    adInfo.setSlotId(adData.getSlotId());
                    DownloadAdImpl downloadAd;
                    downloadAd = new DownloadAdImpl(getContext(), adInfo);
                    callback.onSuccess(downloadAd);
                } else {
                    callback.onError(-1000, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    // 按模板类型创建对应的展示实例，未知类型的有效广告按类型1处理
    private AdPresenter createPresenter(AdInfo adInfo, AdData2 adData) {
        // A null entry yields null, which loadExpressAdList skips.
        if (adInfo == null) {
            return null;
        }
        AdPresenter presenter = null;
        // Several template types share one presenter class: 1 and 2, 3 and 4, 7 to 9, and 10 and
        // 11 each map to a single presenter, while 5 and 6 each have their own.
        switch (adInfo.getTemplateType()) {
            case 1:
            case 2:
                presenter = new TemplatePresenter(getContext(), adData, adInfo);
                break;
            case 3:
            case 4:
                presenter = new SelfRenderPresenter(getContext(), adData, adInfo);
                break;
            case 5:
                presenter = new BannerPresenter(getContext(), adData, adInfo);
                break;
            case 6:
                presenter = new VideoTemplatePresenter(getContext(), adData, adInfo);
                break;
            case 7:
            case 8:
            case 9:
                presenter = new InterstitialPresenter(getContext(), adData, adInfo);
                break;
            case 10:
            case 11:
                presenter = new DrawPresenter(getContext(), adData, adInfo);
                break;
            default:
                // The fallback rewrites the template type on the shared AdInfo itself, so the
                // presenter and any later reader see 1. For example, a valid ad of type 0 becomes
                // type 1 with a TemplatePresenter, while an invalid one returns null.
                if (adInfo.isValid()) {
                    adInfo.setTemplateType(1);
                    presenter = new TemplatePresenter(getContext(), adData, adInfo);
                }
                break;
        }
        return presenter;
    }
}
