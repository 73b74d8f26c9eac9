/*
 * Resets DownloadService's downloading flag and tells the user by toast that the download failed.
 * It must run on a thread with a Looper, as Toast needs one.
 */
package com.bravonor.game.adsdk.Utils;

import android.content.Context;
import android.widget.Toast;

import com.bravonor.game.adsdk.service.DownloadService;

public class DownloadUtils {
    public static void handleDownloadFailure(Context context) {
        DownloadService.downloading = false;
        Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
