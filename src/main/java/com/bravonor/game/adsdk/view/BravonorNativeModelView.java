package com.bravonor.game.adsdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonor.game.adsdk.Interface.NativeListener;
import com.bravonor.game.adsdk.bean.NativeElementData;
import com.bumptech.glide.Glide;

/**
 * The own template native ad: picture, title and description of one NativeElementData. It reports its
 * show once when first drawn on screen, and on a tap opens the ad's target through the element.
 */
public class BravonorNativeModelView extends LinearLayout {
    private final NativeElementData element;
    private final ImageView image;
    private NativeListener listener;
    private String nativeUuid;
    private boolean shown;

    public BravonorNativeModelView(Activity activity, NativeElementData element) {
        super(activity);
        this.element = element;
        // The picture sits above the title and the description.
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(activity);
        title.setText(element.getTitle());
        title.setTextColor(Color.BLACK);
        addView(title);
        TextView desc = new TextView(activity);
        // Appends the "广告" (ad) label after the description, as on all own native ads.
        desc.setText(element.getDesc() + "  广告");
        desc.setTextColor(Color.DKGRAY);
        addView(desc);
        // Loaded into a WRAP_CONTENT view, so until the picture arrives the ad is only the two
        // text lines.
        Glide.with(activity).load(element.getPicUrl()).into(image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled by the element, which holds the listener and the uuid set
                // below.
                BravonorNativeModelView.this.element.handleClick(v);
            }
        });
        // The show report waits for a real on-screen draw, not just for creation.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // isShown needs this view and all its parents to be visible and attached. Without
                // a listener it checks again each frame, so a listener set later still gets the
                // report.
                if (!shown && isShown() && listener != null) {
                    shown = true;
                    listener.show("kj", BravonorNativeModelView.this.element.getAdId(), BravonorNativeModelView.this.element.getUuid(), "", "", "xxl", nativeUuid);
                    // This is removed only after reporting, so the show is sent at most once.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    /**
     * Call this before the first draw, because the show report reads nativeUuid at that moment;
     * the element gets the same id for clicks.
     */
    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
        element.setNativeUuid(nativeUuid);
    }

    /** Picture size in pixels; -1 width fills the parent, -2 height follows the picture. */
    public void setAdSize(int width, int height) {
        // These params always exist because the constructor added the image with them.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width == -1 ? LayoutParams.MATCH_PARENT : width;
        // 0 is treated like -2 and also follows the picture.
        params.height = height == -2 || height == 0 ? LayoutParams.WRAP_CONTENT : height;
        image.setLayoutParams(params);
    }

    /**
     * Also hands the listener to the element, so clicks and the show report go to the same
     * listener.
     */
    public void setLinstener(NativeListener listener) {
        this.listener = listener;
        element.setNativeListener(listener);
    }
}
