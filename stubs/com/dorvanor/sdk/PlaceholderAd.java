/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/** One placeholder view ad drawn into the caller's container: the word 广告, a tap is a click, its close mark a close. */
public final class PlaceholderAd {
    /** Ad position ids a run switches to "no fill": their load answers a failure. */
    public static final Set<String> noFill = new HashSet<>();

    interface Events {
        void failed();
        void shown();
        void clicked();
        void closed();
    }

    private PlaceholderAd() {
    }

    static void load(ViewGroup container, String adPosId, Events events) {
        boolean fill = !noFill.contains(adPosId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fill) {
                events.failed();
                return;
            }
            FrameLayout ad = new FrameLayout(container.getContext());
            ad.setBackgroundColor(Color.LTGRAY);
            TextView label = new TextView(container.getContext());
            label.setText("广告");
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(v -> events.clicked());
            ad.addView(label, new FrameLayout.LayoutParams(-1, -1));
            TextView close = new TextView(container.getContext());
            close.setText("×");
            close.setTextColor(Color.BLACK);
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                container.removeView(ad);
                events.closed();
            });
            ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            events.shown();
        });
    }
}
