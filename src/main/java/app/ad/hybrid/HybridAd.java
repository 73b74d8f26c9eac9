/*
 * Base for the hybrid reward/interstitial ads. It keeps a load state (0 initial, 1 loading, 2
 * ready) and the host activity. Subclasses supply load(Activity) and show(Activity). The
 * no-argument load() only releases, through destroy().
 */
package app.ad.hybrid;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.BaseAdapter;
import app.listener.RewardAdListener;

import java.lang.ref.WeakReference;

/**
 * 混合广告的封装 激励视频/插屏 的抽象类
 *   封装了状态和activity管理
 */
public abstract class HybridAd extends BaseAdapter<RewardAdListener> {

    /**
     * The reference is weak so the ad does not keep an activity alive. getActivity returns null
     * after the activity is collected or after destroy clears the reference.
     */
    public WeakReference<Activity> activityRef;

    /**
     * initial:0 loading:1 ready:2
     */
    public int state = 0;  // 当前广告状态

    public HybridAd(Context appContext, ArrowAdSlot slot) {
        super(appContext, slot);
    }

    public void destroy() {
        activityRef = null;
    }

    /** The adapter's release hook. */
    @Override
    public void load() {
        destroy();
    }

    public abstract void load(Activity activity);
    public abstract void show(Activity activity);

    public int getState() {
        return state;
    }

    public Activity getActivity() {
        return activityRef==null ? null : activityRef.get();
    }

    public void setActivity(Activity activity) {
        if (activityRef == null) {  //把activity保存起来 弱引用
            activityRef = new WeakReference<>(activity);
        } else if (activityRef.get() != activity) { //activity发生改变
            activityRef = new WeakReference<>(activity);
        }
    }

}
