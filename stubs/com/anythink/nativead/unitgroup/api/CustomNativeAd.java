/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.BaseAd;

/** One native ad of a network; NativeAd listens to its clicks and dislikes. */
public abstract class CustomNativeAd extends BaseAd {
    /** Set by NativeAd: [0] runs on a click, [1] on a dislike. */
    public Runnable[] eventReceiver;

    public abstract boolean isNativeExpress();

    public abstract View getAdMediaView(Object... objects);

    public abstract void destroy();

    public final void notifyAdClicked() {
        if (eventReceiver != null) eventReceiver[0].run();
    }

    public final void notifyAdDislikeClick() {
        if (eventReceiver != null) eventReceiver[1].run();
    }
}
