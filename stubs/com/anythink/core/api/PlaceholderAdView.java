/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The stand-in's placeholder ad: the word 广告, clicked when tapped, closed from its close mark (tagged "close"). */
public class PlaceholderAdView extends FrameLayout {
    public PlaceholderAdView(Context context, Runnable onClick, Runnable onClose) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> onClick.run());
        addView(label, new LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTag("close");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(v -> onClose.run());
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }
}
