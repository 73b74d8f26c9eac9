/*
 * Wraps one DownloadManager request for an APK. start enqueues it and records the download id and
 * destination path; dispatchStatus later queries the system for that id and reports success with
 * the path, or failure, to the listener. If enqueueing throws, the URL is handed to an ACTION_VIEW
 * activity instead and the id stays null, which makes dispatchStatus do nothing. Statuses other
 * than successful or failed are ignored.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadTask {
    public String title;
    public String url;
    /**
     * Null until start succeeds, and stays null when enqueueing fell back to the view intent.
     */
    public Long downloadId;
    /**
     * Set inside enqueueDownload before the request is enqueued; this is the path later passed to
     * onSuccess.
     */
    public String apkPath;
    public DownloadListener listener;

    public DownloadTask(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        downloadId = enqueueDownload(context, title, url);
    }

    public void dispatchStatus(Context context) {
        if (downloadId == null) {
            return;
        }
        // Pending, running or paused downloads, and the 0 returned on query errors, fall through
        // both branches and report nothing.
        int status = queryStatus(context);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            if (listener != null) {
                listener.onSuccess(apkPath);
            }
        } else if (status == DownloadManager.STATUS_FAILED) {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning(Context context) {
        return queryStatus(context) == DownloadManager.STATUS_RUNNING;
    }

    public final int queryStatus(Context context) {
        // 0 matches no DownloadManager status constant, so a missing row or an exception reads as
        // neither running, successful nor failed.
        int status = 0;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public final Long enqueueDownload(Context context, String title, String url) {
        try {
            // The name is prefix, title, then the epoch milliseconds with the first five digits
            // dropped; a 13-digit value keeps its last 8 digits, so two starts with the same title
            // get different files.
            String fileName = "arrowad_" + title + String.valueOf(System.currentTimeMillis()).substring(5) + ".apk";
            Uri resource = Uri.parse(url);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            File destFile = createDestFile(context, fileName);
            // Recorded before enqueue so a successful download can report where the APK was
            // written.
            apkPath = destFile.getAbsolutePath();
            request.setDestinationUri(Uri.fromFile(destFile));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setTitle(title);
            request.setDescription("app下载中...");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            return downloadManager.enqueue(request);
        } catch (Exception e) {
            Uri resource = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, resource);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e2) {
            }
            // Returning null leaves downloadId null, so dispatchStatus ignores completion
            // broadcasts for this task.
            return null;
        }
    }

    public final File createDestFile(Context context, String fileName) {
        File destDir;
        // External storage under a folder named after the package is used only when mounted;
        // otherwise the app's private files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // sd卡
            destDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else {
            destDir = context.getFilesDir();
        }
        // Creates the directory chain first so the destination file has an existing parent.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return new File(destDir, fileName);
    }

    public interface DownloadListener {
        void onSuccess(String apkPath);
        void onFailed();
    }
}
