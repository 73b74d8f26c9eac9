package com.bravonor.adsdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Tells that the reward was earned once the video played to its end; the button answers onConfirm when given. */
public class RewardDialog {
    private final AlertDialog dialog;

    public RewardDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        // onConfirm may be null; the button then only closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("恭喜")
                .setMessage("视频已看完，奖励已发放")
                .setPositiveButton("知道了", onConfirm)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
