/*
 * Interstitial adapter whose ad object is an AdEventListener; subclasses implement load, isLoaded,
 * and showing and dismissing against an Activity.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;

import app.listener.AdEventListener;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class InterstitialAdapter extends BaseAdapter<AdEventListener> {
    public InterstitialAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    public abstract void show(Activity activity);

    public abstract void dismiss(Activity activity);
}
