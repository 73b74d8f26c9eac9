/*
 * Posts download notifications on the low-importance channel kj_download. Each notification is
 * keyed by the file's id, so every stage replaces the previous notification for the same file. The
 * constructor creates the channel on Android 8 and later, where builders need one. On completion
 * the notification carries a PendingIntent that starts DownloadService with action ACTION_INSTALL
 * and the FileInfo, and onInstall removes the notification.
 */
package com.bravonor.game.adsdk.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bravonor.game.adsdk.bean.FileInfo;
import com.bravonor.game.adsdk.service.DownloadService;

/** Shows an APK download in the notification shade: started, progress, done (tap installs), failed. */
public class DownloadDao {
    private static final String CHANNEL = "kj_download";
    private final Context context;
    private final NotificationManager manager;

    public DownloadDao(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so several instances can
            // each do this.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private Notification.Builder builder(FileInfo fileInfo, String text) {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        return b.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(fileInfo.getFileName()).setContentText(text);
    }

    public void onDownloadStarted(FileInfo fileInfo) {
        manager.notify(fileInfo.getId(), builder(fileInfo, "开始下载").setProgress(100, 0, false).build());
    }

    /**
     * id must equal fileInfo.getId() for the progress to replace the started notification.
     * finished is drawn against a maximum of 100: for example, 42 shows "正在下载 42%" and a bar at 42
     * of 100.
     */
    public void updateProgress(int id, int finished, long length, FileInfo fileInfo) {
        manager.notify(id, builder(fileInfo, "正在下载 " + finished + "%").setProgress(100, finished, false).build());
    }

    public void onDownloadCompleted(FileInfo fileInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("ACTION_INSTALL");
        intent.putExtra("fileInfo", fileInfo);
        // Using the file id as request code keeps each file's PendingIntent distinct.
        // FLAG_UPDATE_CURRENT refreshes the extras, and from Android 12 the mutability flag must
        // be stated.
        PendingIntent pi = PendingIntent.getService(context, fileInfo.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification when it is tapped.
        manager.notify(fileInfo.getId(), builder(fileInfo, "下载完成，点击安装").setContentIntent(pi).setAutoCancel(true).build());
    }

    public void onDownloadFailed(FileInfo fileInfo) {
        // Carries no content intent, so tapping only dismisses it.
        manager.notify(fileInfo.getId(), builder(fileInfo, "下载失败").setAutoCancel(true).build());
    }

    public void onInstall(int id) {
        manager.cancel(id);
    }
}
