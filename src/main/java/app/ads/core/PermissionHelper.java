/*
 * Checks and requests Android runtime permissions for the ad code. requestRequiredPermissions
 * passes a fixed list of four permissions to requestMissingPermissions. That method drops the ones
 * already granted and asks the system only for the rest, always under one request code.
 */
package app.ads.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * 判断权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 是否授予了该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请广告需要的必要权限
     *
     * @param activity activity
     * @return 申请的权限个数
     */
    public static int requestRequiredPermissions(Activity activity) {
        String[] requiredPermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // Returns how many of the four were missing when called, not how many the user later
        // grants.
        return requestMissingPermissions(activity, requiredPermissions);
    }

    /**
     * 申请当前未授权的权限
     *
     * @param activity    页面
     * @param permissions 需要申请的权限列表
     * @return 返回未授权的权限个数
     */
    public static int requestMissingPermissions(Activity activity, String[] permissions) {
        // A null or empty array counts as nothing missing and makes no request.
        if (permissions == null || permissions.length == 0) {
            return 0;
        }
        List<String> required = new ArrayList<String>();
        for (String perm : permissions) {
            if (!hasPermission(activity, perm)) {
                required.add(perm);
            }
        }
        // With nothing missing, no dialog is shown and the count is 0. A caller can read 0 as all
        // granted, or 2 as a prompt covering two permissions.
        if (required.size() > 0) {
            String[] perm = new String[required.size()];
            required.toArray(perm);
            requestPermissionsNow(activity, perm);
        }
        return required.size();
    }

    /**
     * 申请权限列表
     *
     * @param activity    页面
     * @param permissions 权限
     */
    public static void requestPermissionsNow(Activity activity, String[] permissions) {
        // The outcome reaches the activity's onRequestPermissionsResult under request code 1020,
        // so a result handler must match that number.
        ActivityCompat.requestPermissions(activity, permissions, 1020);
    }
}
