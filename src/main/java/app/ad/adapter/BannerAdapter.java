/*
 * Banner adapter whose ad object is an AdNetworkListener; load, show and destroy do nothing here,
 * so a subclass overrides the ones it needs, while isLoaded stays abstract.
 */
package app.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.listener.AdNetworkListener;
import com.zalnezo.ad.common.ad.ArrowAdSlot;

public abstract class BannerAdapter extends BaseAdapter<AdNetworkListener> {

    public BannerAdapter(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public void load() {
        
    }

    public void show(Activity activity, ViewGroup container) {

    }

    public void destroy() {

    }
}
