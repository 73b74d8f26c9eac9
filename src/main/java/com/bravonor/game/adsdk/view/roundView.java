package com.bravonor.game.adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The round "跳过" (skip) button shown over an own splash ad; the countdown writes its seconds into it. */
public class roundView extends TextView {

    public roundView(Context context) {
        super(context);
        setText("跳过");
        setTextColor(Color.WHITE);
        // In sp, so the label follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(dp(16));
        setBackground(bg);
        setPadding(dp(12), dp(4), dp(12), dp(4));
    }

    private int dp(int value) {
        // Rounds half up. Example: 4 dp at density 2.625 is 10.5 + 0.5, giving 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Places the button in the top right corner of the ad. */
    public void openAd(Activity activity) {
        // Only sets params; the rules take effect only when the caller adds this view to a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Example: at density 2.625 this gives 63 px from the top and 42 px from the right.
        params.setMargins(0, dp(24), dp(16), 0);
        setLayoutParams(params);
    }
}
