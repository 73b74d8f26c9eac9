/*
 * Puts several reward-video sources behind one slot. show() clears any previous winner and starts
 * AdLoader, whose factory builds one reward adapter per configured source and wraps each adapter
 * in an ActivityLoader that reports to listener. Once listener stores the winning adapter in
 * rewardAd, getSource, getTag, isLoaded and dismiss delegate to it. Before that, they fall back to
 * the superclass or report not loaded. A show is reported to AdLoader only when a loaded winner is
 * dismissed.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.RewardAdapter;
import app.listener.RewardAdListener;
import app.ad.result.AdHolder;
import app.ad.loader.ActivityLoader;
import d.d.a.c.loader.base.Callback;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;

/**
 * 激励视频的代理加载器,注意：这里load(),显示前不需要load，而是在show触发的时候
 */
public class RewardAdLoader extends RewardAdapter {
    public RewardAdapter rewardAd;
    /**
     * Receives the adapter that won the batch; it is the only place in this class where rewardAd
     * gets a non-null value.
     */
    public Callback<RewardAdapter> listener = new Callback<RewardAdapter>() {
        @Override
        public void accept(RewardAdapter ad) {
            rewardAd=ad;
        }
    };
    public AdLoader<RewardAdapter, ActivityLoader, Activity> loader;

    public RewardAdLoader(Context appContext, ArrowAdSlot adSlot,AdListProvider listProvider){
        super(appContext, adSlot);
        AdLoader.AdFactory<RewardAdapter,ActivityLoader> factory=new AdLoader.AdFactory<RewardAdapter,ActivityLoader>() {
            @Override
            public RewardAdapter createAd(AdPlatform platForm, ArrowAdSlot adSlot) {
                return platForm.createReward(RewardAdLoader.this.appContext,adSlot);
            }

            @Override
            public ActivityLoader wrapLoader(RewardAdapter ad) {
                ActivityLoader adLoader=new ActivityLoader(ad, RewardAdLoader.this.ad);
                // The timeout is the timestamp buildAds stored on the adapter, which is the
                // request timeout times 1000, so 5 becomes 5000.
                adLoader.timeout = ad.getTimestamp();
                adLoader.callback = listener;
                return  adLoader;
            }
        };
        loader = new AdLoader<RewardAdapter, ActivityLoader,Activity>(factory,adSlot);
        // Registers the inherited ad field as AdLoader's event callback, so slot and no-ad errors
        // go there until setAd replaces it.
        loader.setCallback(ad);
        loader.setSourceProvider(listProvider);
    }

    @Override
    public AdHolder getSource() {
        return rewardAd==null?super.getSource():rewardAd.getSource();
    }

    @Override
    public Object getTag() {
        return rewardAd==null?super.getTag():rewardAd.getTag();
    }

    @Override
    public boolean isLoaded() {
        return rewardAd!=null && rewardAd.isLoaded();
    }

    @Override
    public void load() {
        releaseAd();//不需要提前load
    }

    @Override
    public void show(Activity activity) {
        releaseAd();
        // rewardAd was just cleared by releaseAd, so isLoaded() yields false here and
        // checkLoadable runs its slot and server checks instead of stopping on an already prepared
        // ad.
        loader.loadAsync(isLoaded(),activity);
    }

    @Override
    public void dismiss(Activity activity) {
        if (isLoaded()){
            rewardAd.dismiss(activity);
            // Reward shows are counted at dismissal and only for a loaded winner; an unloaded one
            // is neither dismissed nor reported.
            loader.reportShow(rewardAd);
        }
    }

    public final void releaseAd(){
        if (rewardAd!=null){
            // Calls load() on the held winner and then drops it, so isLoaded() becomes false and
            // getSource and getTag fall back to the superclass until listener supplies a new
            // adapter.
            rewardAd.load();
            rewardAd=null;
        }
    }
    @Override
    public void setAd(RewardAdListener callback) {
        // Keeps the superclass listener and AdLoader's callback the same, so errors from
        // checkLoadable and the load task reach the callback given here.
        super.setAd(callback);
        loader.setCallback(callback);
    }
}
