/*
 * The AlertDialog is built once in the constructor, and show and dismiss reuse it.
 */
package com.bravonor.adsdk.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.bravonor.adsdk.Interface.SplashVideoListener;

/** Asks whether to watch a video for a reward; the answer goes to the listener. */
public class SplashDialog {
    private final AlertDialog dialog;

    public SplashDialog(Activity activity, final SplashVideoListener listener) {
        // setCancelable(false) stops back-press and outside taps from closing the dialog, so the
        // listener hears only from the two buttons. Watch gives true and cancel gives false, and
        // either button also closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("观看视频")
                .setMessage("观看完整视频即可领取奖励")
                .setCancelable(false)
                .setPositiveButton("立即观看", (d, which) -> listener.splashVideo(true))
                .setNegativeButton("取消", (d, which) -> listener.splashVideo(false))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
