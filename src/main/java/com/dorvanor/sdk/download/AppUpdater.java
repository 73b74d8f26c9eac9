/*
 * Downloads an advertised app's APK, one download at a time, reports tracker events at each stage
 * and then installs it or posts a notification the user taps to install. downloadUpdate starts an
 * HttpDownloader whose callback forwards events to the optional DownloadListener2. On completion
 * the callback registers a PackageReceiver before starting the install, so the later package-added
 * broadcast can report install success and unregister the receiver. The downloading flag is set
 * before a download starts and cleared only in onError or onComplete, so a call made in between
 * only shows a toast.
 */
package com.dorvanor.sdk.download;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.util.ErrorLogger;
import com.dorvanor.sdk.util.StorageUtils;
import com.dorvanor.sdk.color.ApkUtils;
import com.dorvanor.sdk.net2.AdInfo;
import com.dorvanor.sdk.net2.ReportManager;

import java.io.File;

/**
 * <p>文件描述：[应用下载更新类]<p>
 */
public class AppUpdater {


    /**
     * Non-null only while registered; unregisterReceiver2 sets it back to null.
     */
    public PackageReceiver receiver;
    /**
     * True from the start of a download until its onError or onComplete callback runs.
     */
    public boolean downloading = false;
    public DownloadListener2 listener;
    /**
     * A fixed id, so each new install notification replaces the previous one.
     */
    public final int notifyId = 1000;
    /**
     * The id lets createChannel find the channel again on later notifications instead of creating
     * another.
     */
    public final String channelId = "app_update_id";
    public final String channelName = "app_update_channel";

    public class PackageReceiver extends BroadcastReceiver {

        public AdInfo info;

        public PackageReceiver(AdInfo info) {
            this.info = info;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to match against without an AdInfo, so the broadcast is ignored.
            if (info == null || intent == null) {
                return;
            }

            // The filter also admits REPLACED and REMOVED, but only ADDED is acted on.
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction())) {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                // Package broadcasts carry a URI of the form package:<name>, so the
                // scheme-specific part is the package name.
                String pkgName = uri.getSchemeSpecificPart();
                if (TextUtils.equals(pkgName, info.getPackageName())) {
                    ReportManager.getInstance().fillTypeMacro(context, info.getInstallSuccessTrackers(), 15204);
                    // Reports once and unregisters, so later installs of the same package are not
                    // reported again.
                    unregisterReceiver2(context);
                }

            }
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void downloadUpdate(final Context ctx, final AdInfo info) {
        // Callbacks and toasts use the application context, so the long-running download holds no
        // reference to the caller's Activity.
        final Context context = ctx.getApplicationContext();

        // Each early return below leaves the listener uncalled and the downloading flag unchanged;
        // on Android 6.0 and later, a missing storage permission also ends the call silently.
        if (info == null) {
            return;
        }

        if (!info.isDownloadApp()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (downloading) {
            Toast.makeText(context, "应用下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the download starts, so a repeat call while it runs is turned away above.
        downloading = true;
        String url = info.getDownloadUrl();
        String savePath = StorageUtils.getStorageDir(context);
        Downloader downloader = new HttpDownloader();
        String fileName = ApkUtils.getApkFileName(url);
        // Passes the storage dir joined with the ad's save name, plus a file name derived from the
        // URL.
        downloader.download(url, savePath + File.separator + info.getSaveName(), fileName, new ProgressCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
                ReportManager.getInstance().fillTypeMacro(context, info.getDownloadStartTrackers(), 15201);
                Toast.makeText(context, "应用开始下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long progress, long total) {
                if (listener != null) {
                    // Forwards total first, then progress.
                    listener.onProgress(total, progress);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
                // Clearing the flag allows a failed download to be retried.
                downloading = false;
            }

            @Override
            public boolean handleFile(File file) {
                return false;
            }

            @Override
            public boolean onComplete(File file) {
                if (listener != null) {
                    listener.onComplete(file);
                }

                ReportManager.getInstance().fillTypeMacro(context, info.getDownloadCompleteTrackers(), 15202);

                //注册应用安装回调
                registerReceiver2(context, info);

                // The receiver is registered just above, before the install starts, so the
                // package-added broadcast after a direct install is not missed.
                ReportManager.getInstance().fillTypeMacro(ctx, info.getInstallStartTrackers(), 15203);
                try {
                    //应用安装
                    if (ApkUtils.canInstallDirectly(context)) {
                        ApkUtils.installApk(context, file);
                    } else {
                        // Otherwise the install intent is wrapped in a PendingIntent; request code
                        // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
                        // extras.
                        Intent targetIntent = ApkUtils.getInstallIntent(context, file);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        showNotification(context, "应用安装", "应用下载完成点击安装", contentIntent, notifyId);
                    }
                } catch (Exception e) {
                    // Install failures are only logged; the flag below is reset either way.
                    ErrorLogger.log(e);
                }
                downloading = false;
                return true;
            }
        });
    }

    private void registerReceiver2(final Context ctx, AdInfo info) {
        Context context = ctx.getApplicationContext();
        // One receiver at a time: while one is registered, a later call keeps the earlier AdInfo.
        if (receiver == null) {
            receiver = new PackageReceiver(info);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them.
            intentFilter.addDataScheme("package");
            // Registered on the application context, the same context unregisterReceiver2 uses, so
            // the unregister call matches.
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregisterReceiver2(Context ctx) {
        try {
            Context context = ctx.getApplicationContext();
            if (receiver != null) {
                // An unregister call on a receiver that is not registered throws
                // IllegalArgumentException, which the empty catch swallows.
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param context 传递过来的context
     * @param title   通知标题
     * @param desc    通知描述
     * @param intent  通知启动的intent
     * @param notifyid 通知的ID
     */
    public void showNotification(final Context context, CharSequence title, CharSequence desc, PendingIntent intent, int notifyid) {

        //获取NotificationManager
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int smallIcon = R.drawable.wgs_icon_download;

        //构建Notification
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setContentIntent(intent);

        // From Android 8.0 a notification needs a channel, so the channel id must be set on the
        // builder before build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(channelName, manager, builder);
        }

        //查看版本适配
        Notification notification = (Build.VERSION.SDK_INT < 16) ? builder.getNotification() : builder.build();
        // Reusing an id replaces any shown notification with that id rather than adding another.
        manager.notify(notifyid, notification);
    }

    @TargetApi(26)
    private void createChannel(String appName, NotificationManager manager, Notification.Builder builder) {
        // An existing channel is reused; appName only names a newly created channel.
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        if (channel == null) {
            channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        builder.setChannelId(channelId);
    }

}
