/*
 * Splash ad adapter whose ad object is SplashData; show into a container defaults to doing
 * nothing, and load and isLoaded stay abstract.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.listener.SplashData;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class SplashAdapter extends BaseAdapter<SplashData> {
    public SplashAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    public void show(Activity activity, ViewGroup container) {

    }
}
