/*
 * Headless AndroidX fragment that issues runtime permission requests and reports one combined
 * result. requestPermission asks the system with a fixed request code. onRequestPermissionsResult
 * then passes whether every permission was granted, plus the raw results, to the callback set by
 * setResultCallback.
 */
package com.zalnezo.base.common.permission.pr.ax;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import sdk.internal.base.common.permission.request.PermissionCallback;
import sdk.internal.base.common.permission.request.PermissionRequester;

public class PermissionAndroidXFragment extends Fragment implements PermissionRequester {

    public PermissionCallback resultCallback;

    private static final int REQUEST_CODE = 42;

    @Override
    public void requestPermission(@NonNull String[] permissions) {
        this.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void setResultCallback(PermissionCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the fragment, and with it resultCallback, survives a configuration change
        // while the system dialog is open.
        this.setRetainInstance(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_CODE || resultCallback == null) {
            return;
        }

        // An empty result array means the request was interrupted, so no callback is made.
        if (grantResults.length == 0) {
            return;
        }

        // Example: results {GRANTED, DENIED} give all = false, and the callback still receives
        // both entries.
        boolean all = true;
        for (int ret : grantResults) {
            if (ret != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }

        resultCallback.onResult(all, grantResults);
    }

}
