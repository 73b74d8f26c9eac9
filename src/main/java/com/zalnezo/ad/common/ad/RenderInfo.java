package com.zalnezo.ad.common.ad;

import android.view.View;

/**
 * A rendered ad's view. attach says whether the receiver still has to add it to its own layout
 * (false when the network already drew into the caller's container).
 */
public class RenderInfo {
    private final View mediaView;
    private final boolean attach;

    /**
     * attach defaults to true, meaning the receiver must add the view to its own layout.
     */
    public RenderInfo(View mediaView) {
        this(mediaView, true);
    }

    public RenderInfo(View mediaView, boolean attach) {
        this.mediaView = mediaView;
        this.attach = attach;
    }

    public View getMediaView() {
        return mediaView;
    }

    public boolean isAttach() {
        return attach;
    }
}
