package com.bravonor.game.adsdk.Utils;

import android.content.Context;

import com.bravonor.game.adsdk.bean.FileInfo;

import app.util.Hashing;

/** Hands a downloaded APK (dir + file name + ".apk") to the system installer. */
public class install {
    public static boolean installAPK(Context context, String dir, FileInfo fileInfo) {
        // dir must end with a separator, as the name is joined to it directly.
        return Hashing.installApk(context, dir + fileInfo.getFileName() + ".apk");
    }
}
