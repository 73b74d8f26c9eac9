/*
 * Holds public fields for a context, a count and an AdEventListener on top of BaseHost.
 */
package ads.host;

import android.content.Context;

import ads.base.BaseHost;
import ads.listener.AdEventListener;

public final class AdHost extends BaseHost {

    public Context context;
    public int count;

    public AdEventListener listener;
}
