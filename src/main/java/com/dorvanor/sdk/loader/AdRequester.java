/*
 * Declares the ad loading operations, one per ad format. Each takes an AdData2 describing the
 * request and a callback interface for that format, with one success method carrying the typed ad,
 * a list of ads or presenters, and one onError carrying an int code and a message. The list-based
 * formats (native, draw and express) report a list instead of a single ad. Two methods,
 * loadDownloadAd and loadDownloadAdStrict, share DownloadAdCallback, so a caller sees the same
 * success type from both.
 */
package com.dorvanor.sdk.loader;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 广告拉取和实例化
 *
 */
public interface AdRequester {

    /**
     * 拉取feed广告
     */
    void loadFeedAd(@NonNull AdData2 adData, @NonNull FeedAdCallback callback);

    /**
     * 拉取banner广告
     */
    void loadBannerAd(@NonNull AdData2 adData, @NonNull BannerAdCallback callback);

    /**
     * 拉取原生广告
     */
    void loadNativeAdList(@NonNull AdData2 adData, @NonNull NativeAdListCallback callback);

    /**
     * 拉取draw广告列表
     */
    void loadDrawAdList(@NonNull AdData2 adData, @NonNull RewardAdListCallback callback);

    /**
     * 拉取全屏视频广告
     */
    void loadFullScreenAd(@NonNull AdData2 adData, @NonNull FullScreenAdCallback callback);

    /**
     * 拉取开屏广告
     */
    void loadSplashAd(@NonNull AdData2 adData, @NonNull SplashAdCallback callback);

    /**
     * 拉取激励视频广告
     */
    void loadRewardAd(@NonNull AdData2 adData, @NonNull RewardAdCallback callback);

    /**
     * 拉取插屏广告
     */
    void loadInteractionAd(@NonNull AdData2 adData, @NonNull InteractionAdCallback callback);

    /**
     * 拉取渲染广告
     */
    void loadExpressAdList(@NonNull AdData2 adData, @NonNull ExpressAdListCallback callback);

    /**
     * 拉取下载广告
     */
    void loadDownloadAd(@NonNull AdData2 adData, @NonNull DownloadAdCallback callback);

    /**
     * 拉取自定义广告
     */
    void loadCustomAd(@NonNull AdData2 adData, @NonNull CustomAdCallback callback);

    /**
     * 拉取活动广告
     */
    void loadActivityAd(@NonNull AdData2 adData, @NonNull ActivityAdCallback callback);

    /**
     * 通过通用接口拉取下载广告
     */
    void loadDownloadAdStrict(@NonNull AdData2 adData, @NonNull DownloadAdCallback callback);

    /**
     * Success and error are separate methods, so one callback object handles both outcomes of a
     * single load call.
     */
    interface FeedAdCallback {
        void onSuccess(com.dorvanor.sdk.feed.FeedAd ad);

        void onError(int code, String message);
    }

    interface BannerAdCallback {
        void onSuccess(com.dorvanor.sdk.banner.BannerAd ad);

        void onError(int code, String message);
    }

    interface NativeAdListCallback {
        void onSuccess(List<com.dorvanor.sdk.nativead.NativeAd> ads);

        void onError(int code, String message);
    }

    /**
     * Despite its name, this is the callback for loadDrawAdList and delivers video ad views, not
     * reward ads.
     */
    interface RewardAdListCallback {
        void onSuccess(List<com.dorvanor.sdk.video.AdViewContract> ads);

        void onError(int code, String message);
    }

    interface FullScreenAdCallback {
        void onSuccess(com.dorvanor.sdk.fullscreen.FullScreenAd ad);

        void onError(int code, String message);
    }

    interface SplashAdCallback {
        void onSuccess(com.dorvanor.sdk.splash.SplashAd presenter);

        void onError(int code, String message);
    }

    interface RewardAdCallback {
        void onSuccess(com.dorvanor.sdk.reward.RewardAd presenter);

        void onError(int code, String message);
    }

    interface InteractionAdCallback {
        void onSuccess(com.dorvanor.sdk.interaction.InteractionAd presenter);

        void onError(int code, String message);
    }

    /**
     * Receives presenters whose concrete class depends on each ad's template type, so callers work
     * only through the AdPresenter type.
     */
    interface ExpressAdListCallback {
        void onSuccess(List<com.dorvanor.sdk.presenter.AdPresenter> presenters);

        void onError(int code, String message);
    }

    /**
     * Shared by both download loading methods, so it cannot tell a caller which request path
     * produced the ad.
     */
    interface DownloadAdCallback {
        void onSuccess(com.dorvanor.sdk.download.DownloadAd ad);

        void onError(int code, String message);
    }

    interface CustomAdCallback {
        void onSuccess(com.dorvanor.sdk.custom.CustomAd presenter);

        void onError(int code, String message);
    }

    interface ActivityAdCallback {
        void onSuccess(com.dorvanor.sdk.activity.ActivityAd presenter);

        void onError(int code, String message);
    }
}
