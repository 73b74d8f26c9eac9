package com.bravonor.game.adsdk.Utils;

import android.content.Context;
import android.content.Intent;

import com.bravonor.game.adsdk.bean.FileInfo;
import com.bravonor.game.adsdk.service.DownloadService;

/** Starts the APK download of an own "download app" ad. */
public class download {
    public static void down(Context context, FileInfo fileInfo) {
        // The service tells this request apart by the "ACTION_START" action; fileInfo travels as
        // an extra.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileInfo", fileInfo);
        context.startService(intent);
    }
}
