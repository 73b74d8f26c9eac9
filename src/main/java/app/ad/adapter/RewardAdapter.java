/*
 * Rewarded ad adapter whose ad object is a RewardAdListener; subclasses implement load, isLoaded,
 * and show and dismiss against an Activity.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;

import app.listener.RewardAdListener;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class RewardAdapter extends BaseAdapter<RewardAdListener> {
    public RewardAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    public abstract void show(Activity activity);

    public abstract void dismiss(Activity activity);
}
