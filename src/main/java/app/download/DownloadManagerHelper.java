/*
 * Keeps one process-wide helper that starts APK downloads through the system DownloadManager and
 * routes completion broadcasts to the most recent DownloadTask. startDownload replaces currentTask
 * unless a task for the same URL is still running. The receiver registered in the constructor
 * calls dispatchStatus on whichever task is current when a download-complete broadcast arrives,
 * and that task then checks its own download id.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class DownloadManagerHelper {
    public static DownloadManagerHelper instance;
    public Context appContext;
    public DownloadTask currentTask;

    public DownloadManagerHelper(Context context) {
        this.appContext = context.getApplicationContext();
        // Uses the application context so the registration is not tied to the caller's Activity.
        appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static DownloadManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerHelper.class) {
                if (instance == null) {
                    instance = new DownloadManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 同一地址的任务正在下载时不重复下载
     */
    public void startDownload(String title, String url, DownloadTask.DownloadListener listener) {
        // Only currentTask is checked, so a different URL replaces it, and completion broadcasts
        // then reach only the new task.
        if (isTaskRunning(url)) {
            return;
        }
        currentTask = new DownloadTask(title, url);
        currentTask.setListener(listener);
        currentTask.start(appContext);
    }

    public boolean isTaskRunning(String url) {
        if (currentTask == null) {
            return false;
        }
        // Both the URL match and a live STATUS_RUNNING query are needed; a pending or paused
        // download with the same URL counts as not running and would be started again.
        return TextUtils.equals(url, currentTask.getUrl()) && currentTask.isRunning(appContext);
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentTask != null) {
                currentTask.dispatchStatus(context);
            }
        }
    };
}
