package ads.topon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Supplies one reusable frame container for the native media view.
 */
public class AdMediaHolder implements d.c.f.b.b_2<d.c.f.c.b.a_2> {

    public int backgroundColor;
    public ViewGroup container;

    public AdMediaHolder(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View a(Context ctx, int viewType) {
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
    public void b(View view, d.c.f.c.b.a_2 data) {
        FrameLayout parent = (FrameLayout) view;
        // When no media view is returned, the current contents stay in place.
        View adView = data.getAdMediaView(parent, parent.getWidth());
        if (adView == null) {
            return;
        }
        parent.removeAllViews();
        parent.addView(adView);
        // A zero color leaves the media view's own background.
        if (backgroundColor != 0) {
            adView.setBackgroundColor(backgroundColor);
        }
    }
}
