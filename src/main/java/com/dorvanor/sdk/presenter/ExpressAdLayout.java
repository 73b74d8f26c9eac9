/*
 * A FrameLayout that fills its parent's width, wraps its height and inflates one of two express-ad
 * layouts. It keeps references to the layout's video player, image, close button and two text
 * views. The close button is hidden when the ad data's a() check is true, and getVisibleRatio
 * reports how much of the view is on screen as a percentage.
 */
package com.dorvanor.sdk.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.loader.AdData2;
import com.wgs.sdk.third.jcvideo.JCVideoPlayerStandard;

public class ExpressAdLayout extends FrameLayout {
    /**
     * Selects the layout: 1 inflates layout one, and any other value inflates layout two.
     */
    public final int layoutType;
    public int width = 0;
    public int height = 0;
    public boolean visible = true;
    public ImageView imageView;
    public ImageView closeView;
    public JCVideoPlayerStandard videoPlayer;
    public TextView titleView;
    public TextView subtitleView;
    public int mode;
    public AdData2 adData;

    public ExpressAdLayout(@NonNull Context context, AdData2 adData, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        this.adData = adData;
        applySize();
        inflateViews();
    }

    private void applySize() {
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
        this.width = -1;
        this.height = -2;
    }

    private void inflateViews() {
        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        // Inflating with this as the root attaches the layout's children to this frame, so the
        // findViewById calls below search among them.
        View view = LayoutInflater.from(getContext()).inflate(this.layoutType == 1 ? R.layout.wgs_native_express_view_one : R.layout.wgs_native_express_view_two, this);
        this.videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.bxm_video_player);
        this.imageView = (ImageView) view.findViewById(R.id.bxm_iv_express_ad);
        this.closeView = (ImageView) view.findViewById(R.id.bxm_iv_express_close);
        this.titleView = (TextView) view.findViewById(R.id.bxm_tv_express_title);
        this.subtitleView = (TextView) view.findViewById(R.id.bxm_tv_express_subtitle);
        // 8 is View.GONE and 0 is View.VISIBLE. A null adData leaves the close button visible.
        if (this.adData != null && this.adData.a()) {
            this.closeView.setVisibility(8);
        } else {
            this.closeView.setVisibility(0);
        }
    }

    public JCVideoPlayerStandard getVideoPlayer() {
        return this.videoPlayer;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public ImageView getCloseView() {
        return this.closeView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getSubtitleView() {
        return this.subtitleView;
    }

    /**
     * Returns -1 when the visible rectangle's top is at or above the screen's top edge, or its
     * left edge is past the screen width. Otherwise it returns the visible area over the full area
     * times 100, truncated; for example, 500 by 200 visible of a 500 by 400 view gives 50.
     */
    public int getVisibleRatio() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        Rect location = new Rect();
        getGlobalVisibleRect(location);
        if (location.top <= 0 || location.left >= screenWidth) {
            return -1;
        }
        double area = location.width() * location.height();
        double viewArea = getWidth() * getHeight();
        return (int) ((area / viewArea) * 100.0d);
    }
}
