/*
 * Loads a hybrid ad for one slot. A worker thread fetches an ordered list of source groups for the
 * slot's code id. The first group is then loaded through a reward or interstitial delegate, picked
 * by the ad type of that group's first entry. Each delegate gets a DelegatingAdListener wrapping
 * the internal listener, so load results come back to onSourceReady or onSourceFailed. A failure
 * moves on to the next group until none are left, and only then is the caller told. After a
 * success, bindListener points the wrapper at the caller's listener, so later show events skip the
 * internal listener.
 */
package app.ad.hybrid;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.AdType2;
import app.ad.adapter.BaseAdapter;
import app.callback.ResultCallback;
import app.listener.RewardAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.result.AdCallback;
import app.ad.forward.DelegatingAdListener;
import ad.loader.InterstitialAdView;
import ad.loader.RewardAdLoader;
import ad.loader.source.FixedAdListProvider;
import app.ad.event.cache.PlacementCallbackTask;
import app.ad.event.cache.PlacementSelector;
import app.ad.event.cache.PlacementSelector.PlacementList;
import ads.entity.AdSourceEntity;

import java.util.List;

//混合广告加载流程
public class HybridAdLoader extends HybridAd {

    //混合广告代理器，可能是InterstitialAdView或者RewardAdLoader
    public BaseAdapter<?> delegate;
    /**
     * This is the position in sourceResult.lists of the group being loaded. Each new placement
     * result resets it to 0, and only onSourceFailed increases it.
     */
    public int sourceIndex;
    /**
     * It is assigned on the worker thread that delivers the placement result.
     */
    public PlacementList sourceResult;

    public HybridAdLoader(Context appContext, ArrowAdSlot slot) {
        super(appContext, slot);
    }

    //空响应
    public final AdHolder buildEmptyResponse() {
        // A placeholder holder with an UNKNOWN source and empty message and tag. It is used for
        // errors that have no real source to report.
        AdHolder response = new AdHolder(ArrowSource.UNKNOWN);
        response.onMessage("");
        response.setTag("");
        return response;
    }

    //获取当前源对象，服务器源  AdSourceEntity
    public final List<AdSourceEntity> getSourceList(int sourceIndex) {
        // This throws if sourceResult is null or the index is out of range. Callers first check
        // getSourceCount or catch the exception.
        return this.sourceResult.lists.get(sourceIndex);
    }

    //当前源对应的广告样式
    public final int getAdTypeAt(int sourceIndex) {
        // It stays -1 when there is no result, or when the group is missing or empty (that
        // exception is printed). startLoading treats -1 as an unsupported type.
        int pType = -1;
        if(this.sourceResult != null) {
            try {
                pType = this.sourceResult.lists.get(sourceIndex).get(0).getAdsourceAdType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pType;
    }

    public int getSourceCount() {
        if(sourceResult==null || sourceResult.lists==null){
            return 0;
        }
        return sourceResult.lists.size();
    }

    //下层广告的加载回调
    public RewardAdListener listener = new RewardAdListener() {
        @Override
        public void onAdLoad(AdHolder response) {
            onSourceReady(response);
        }

        @Override
        public void onAdError(AdHolder response, AdError2 error) {
            onSourceFailed(response, error);
        }

        @Override
        public void onReward(AdHolder response, AdCallback result) {
            // nothing
        }

        @Override
        public void onAdStart(AdHolder response) {
            // nothing
        }

        @Override
        public void onAdComplete(AdHolder response) {
            // nothing
        }

        @Override
        public void onAdExpose(AdHolder response) {
            // nothing
        }

        @Override
        public void onAdClick(AdHolder response) {
            // nothing
        }

        @Override
        public void onAdFail(AdHolder response, AdError2 error) {
            // nothing
        }

        @Override
        public void onAdClose(AdHolder response) {
            // nothing
        }

        @Override
        public void onAdPause(AdHolder response) {
            // nothing
        }
    };

    public final void startLoading(final Activity activity, List<AdSourceEntity> sources, int pType) {
        // The previous delegate is detached before a new one replaces it. Otherwise its late
        // callbacks would still reach the internal listener.
        releaseCurrent();
        state = 1;
        BaseAdapter<?> current;
        // Worked choice: REWARD uses RewardAdLoader. INTERSTITIAL or FULLSCREEN uses
        // InterstitialAdView, with the video flag true only for FULLSCREEN. Any other value,
        // including -1, is reported as NOT_SUPPORT_HYBRID through the internal listener, which
        // then tries the next group.
        if(pType == AdType2.REWARD.getValue()){
            //激励广告加载
            RewardAdLoader tmp = new RewardAdLoader(activity,slot, new FixedAdListProvider(sources)); //激励广告源加载
            current = tmp;
            this.delegate = current;
            // The listener is attached before show() begins, so errors the request reports at once
            // (no slot, ads disabled) reach it too.
            tmp.setAd(new DelegatingAdListener(listener));
            tmp.show(activity); //激励广告加载  load

        }else if(pType == AdType2.INTERSTITIAL.getValue() || pType == AdType2.FULLSCREEN.getValue()){
            //插屏全屏广告加载
            slot.setVideo(pType == AdType2.FULLSCREEN.getValue()); // 设置是否全屏
            InterstitialAdView tmp = new InterstitialAdView(activity,slot,new FixedAdListProvider(sources));
            current = tmp;
            this.delegate = current;
            tmp.setAd(new DelegatingAdListener(listener));
            tmp.show(activity);
        } else {
            listener.onAdError(buildEmptyResponse(), new AdError2(AdErrorCode.NOT_SUPPORT_HYBRID,pType+""));
            return;
        }
    }

    //当前源无效时尝试使用下一个源
    public final void onSourceFailed(AdHolder response, AdError2 error) {
        //尝试重新加载下一个源
        boolean changed = false;
        // Example with 3 groups: at index 0 or 1 the index moves to the next group. At index 2,
        // 3-1 > 2 is false, so the error goes to the caller.
        if(getSourceCount()-1 > sourceIndex ){ //还有下一个源
            sourceIndex++;
            changed = true;
        }else {
            changed = false;
        }
        // Without a live activity, failover stops and the error is reported to the caller, even if
        // later groups remain.
        if(changed && this.getActivity() != null) {
            ArrowLogger.error("RvIntHybrid"+response.getSource().toString()+"  " + error.getMessage());
            ArrowLogger.error("RvIntHybrid \u8fdb\u884c\u5019\u8865\u52a0\u8f7d  index " + sourceIndex);
            this.startLoading(this.getActivity(),getSourceList(sourceIndex),getAdTypeAt(sourceIndex));
        }else{ //没有可用的下一个源 加载失败
            // Errors from earlier groups are only logged. The caller receives the error of the
            // last attempt, and only when a listener is set.
            if(this.ad != null) {
                this.state = 0;
                this.ad.onAdError(response,error);
            }
        }
    }

    public final void onSourceReady(AdHolder response) {
        // A null delegate means it was released meanwhile. The state then returns to 0 and nothing
        // is reported.
        if(delegate!=null) {
            state = 2;
            if(this.ad != null) {
                this.ad.onAdLoad(response);
            }
            // Binding happens after onAdLoad. From then on, the delegate's show, reward and close
            // events go to the caller.
            bindListener(this.ad);
        }else {
            state = 0;
        }
    }

    public final void releaseCurrent() {
        if(delegate!=null){
            // The listener is cleared first, so the delegate's no-argument load() call and later
            // callbacks cannot reach the internal listener.
            delegate.setAd(null);
            delegate.load();
            delegate = null;
        }
    }

    @Override
    public void setAd(RewardAdListener ad) {
        super.setAd(ad);
        // If the delegate is still loading, only this.ad is stored; onSourceReady binds it when
        // loading finishes.
        if(delegate!=null){
            if(delegate.isLoaded()) {
                bindListener(ad); // 广告已经加好载可直接设置广告回调
            }
        }
    }

    public final void bindListener(RewardAdListener callback) {
        if(delegate==null){
            return;
        }
        Object delegated = delegate.getAd();
        // Binding works only through the wrapper that startLoading installed. Any other listener
        // on the delegate is left untouched.
        if(!(delegated instanceof DelegatingAdListener)) {
            return;
        }
        DelegatingAdListener delegating = (DelegatingAdListener)delegated;
        delegating.delegate = callback;
    }

    // 返回下层广告对象的tag
    @Override
    public Object getTag() {
        // RewardedInterstitialHybridAd.pollCachedAd expects this tag to be an AdSourceEntity.
        return delegate == null ? super.getTag() : delegate.getTag();
    }

    @Override
    public boolean isLoaded() {
        return delegate!=null && delegate.isLoaded();
    }

    @Override
    public void destroy() {
        super.destroy();
        // This repeats releaseCurrent, and also clears the activity and resets the state to 0.
        if(delegate!=null){
            delegate.setAd(null);
            delegate.load();
            delegate = null;
        }
        state = 0;
    }

    @Override
    public void load(final Activity activity) {
        setActivity(activity);
        // A second call while loading reports AD_ALREADY_LOADING only once a delegate exists.
        // During the placement fetch it returns silently.
        if (state == 1) { //ad正在加载
            if(this.ad != null && delegate != null) {
                this.ad.onAdError(delegate.getSource(),new AdError2(AdErrorCode.AD_ALREADY_LOADING));
            }
            return;
        }
        // An already loaded delegate is reported again with its own source, with no new request.
        if(isLoaded()){ //ad加载完成了
            state = 2;
            if(this.ad != null && delegate != null) {
                this.ad.onAdLoad(delegate.getSource());
            }
            return;
        }
        long loadStart = System.currentTimeMillis();
        PlacementSelector selector = PlacementSelector.getInstance();
        String codeId = slot.getCodeId();
        ResultCallback<PlacementList> callback = new ResultCallback<PlacementList>() {
            // The existing wrapper comment describes the thread this runs on.
            @Override
            public void onResult(PlacementList result) {
                // Runs on the worker thread started below. startLoading and the later state changes
                // for this load happen on that thread.
                sourceResult = result;
                //获取广告源，展示广告
                if(getSourceCount()==0){ //source为空
                    state = 0;
                    if(ad != null) {
                        ad.onAdError(buildEmptyResponse(), new AdError2(AdErrorCode.NO_VALID_AD));
                    }
                    return;
                }
                sourceIndex = 0;

                startLoading(activity, getSourceList(sourceIndex), getAdTypeAt(sourceIndex));
            }
        };
        // 在子线程中获取广告源
        state = 1;
        new Thread(new PlacementCallbackTask(selector, callback, codeId)).start();
    }

    @Override
    public void show(Activity activity) {
        this.setActivity(activity);
        // The call goes to dismiss on the delegate of the matching type. With no delegate, or one
        // of another type, nothing happens.
        if(delegate instanceof RewardAdLoader) {
            RewardAdLoader loader = (RewardAdLoader)delegate;
            loader.dismiss(activity);
        } else if (delegate instanceof InterstitialAdView){
            InterstitialAdView loader = (InterstitialAdView)delegate;
            loader.dismiss(activity);
        }
    }

    /**
     * The preload flag of the first entry in the first group. When there is no result or the group
     * is empty, it returns false and logs the error.
     */
    public boolean isPreloaded() {
        boolean isPreLoad = false;
        try{
            AdSourceEntity source = this.getSourceList(0).get(0);
            isPreLoad = source.isPreload();
        }catch (Exception e){
            ArrowLogger.errorFormat("RvIntHybrid isPreLoad err %s", e.getMessage());
        }
        return isPreLoad;
    }

}
