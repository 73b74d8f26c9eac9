/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** One placeholder self-render ad: text to show; once bound, exposed when its container is on screen and clicked when a click view is tapped. */
public class NativeUnifiedADData {
    private NativeADEventListener listener;

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "广告";
    }

    public String getImgUrl() {
        return "";
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View v : clickViews) v.setOnClickListener(x -> {
            if (listener != null) listener.onADClicked();
        });
        container.post(() -> {
            if (listener != null && container.isShown()) listener.onADExposed();
        });
    }
}
