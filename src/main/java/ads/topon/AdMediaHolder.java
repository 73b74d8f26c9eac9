/*
 * Renders a native ad's media view into one reusable FrameLayout. createView builds the container
 * lazily and detaches it from any old parent, then renderAdView replaces its children with the
 * ad's media view and optionally sets its background colour. The container field is shared by both
 * calls, so every createView returns the same view instance.
 */
package ads.topon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class AdMediaHolder implements ATNativeAdRenderer<CustomNativeAd> {

    /**
     * Zero means no background colour is applied; any nonzero ARGB value is set on the media view.
     */
    public int backgroundColor;
    public ViewGroup container;

    public AdMediaHolder(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View createView(Context ctx, int viewType) {
        if (container == null) {
            container = new FrameLayout(ctx);
        }
        // The container is reused, so detach it from any previous parent first.
        ViewParent old = container.getParent();
        if (old != null) {
            ((ViewGroup)old).removeView(container);
        }
        return container;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd data) {
        FrameLayout parent = (FrameLayout) view;
        // The parent's current width is passed as the width hint, so it is 0 if the container has
        // not been laid out yet.
        View adView = data.getAdMediaView(parent, parent.getWidth());
        // A null media view leaves whatever the container already holds in place.
        if (adView == null) {
            return;
        }
        parent.removeAllViews();
        parent.addView(adView);
        if (backgroundColor != 0) {
            adView.setBackgroundColor(backgroundColor);
        }
    }
}
