/*
 * Downloads a video into a "video" folder under the app storage dir and keeps that folder small by
 * deleting its oldest file after each completed download. The two-argument download derives a file
 * name from the text after the last slash and passes it to the full overload. That overload checks
 * the URL, the name and the storage permission, then starts an HttpDownloader whose callbacks
 * forward to the optional DownloadListener3. trimCache runs only from the completion callback,
 * after the listener has been told, and no state is kept between calls.
 */
package com.dorvanor.sdk.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dorvanor.sdk.util.StorageUtils;

import java.io.File;

/**
 * <p>文件描述：[视频下载器]<p>
 */
public class VideoDownloader {

    /**
     * 缓存优化
     *
     * @param loadingDir 存储位置
     * @param latest     最新下载文件
     */
    private void trimCache(String loadingDir, File latest) {
        // A missing path or a plain file leaves nothing to trim.
        File loadingDirFile = new File(loadingDir);
        if (loadingDirFile.exists() && loadingDirFile.isDirectory()) {
            File[] array = loadingDirFile.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (array == null) {
                return;
            }

            //缓存文件数大于默认值
            if (array.length <= 20) {
                return;
            }

            //删除旧文件
            File oldest = array[array.length - 1];
            for (int i = 0; i < array.length - 1; i++) {
                File file = array[i];
                if (oldest.lastModified() > file.lastModified()) {
                    oldest = file;
                }
            }
            // Skipped when the oldest entry is the same File object passed as latest.
            if (oldest != latest) {
                oldest.delete();
            }

        }
    }

    /**
     * 下载文件
     *
     * @param ctx      上下文对象
     * @param url      下载路径
     * @param listener 下载接口
     */
    public void download(final Context ctx, final String url, final DownloadListener3 listener) {
        // A null or empty URL is reported through the listener and nothing is downloaded.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError("url is null");
            }
            return;
        }
        String fileName;
        int index = url.lastIndexOf("/");
        if (index >= 0 && index < url.length()) {
            fileName = url.substring(index + 1);
        } else {
            fileName = url;
        }
        download(ctx, url, fileName, listener);
    }

    /**
     * 下载文件
     *
     * @param ctx      上下文对象
     * @param url      下载路径
     * @param filename 文件名
     * @param listener 下载接口
     */
    public void download(final Context ctx, final String url, String filename, final DownloadListener3 listener) {
        final Context context = ctx.getApplicationContext();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError("url is null");
            }
            return;
        }
        // Same derivation as the two-argument overload, for callers that pass an empty name.
        if (TextUtils.isEmpty(filename)) {
            int index = url.lastIndexOf("/");
            if (index >= 0 && index < url.length()) {
                filename = url.substring(index + 1);
            } else {
                filename = url;
            }
        }

        String fileName = filename;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Unlike the URL check, this one runs only on Android 6.0 and later, where storage
            // access needs a runtime grant; a denial is reported through the listener.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (listener != null) {
                    listener.onError("无权限写入SD卡");
                }
                return;
            }
        }
        String parentPath = StorageUtils.getStorageDir(context);
        final String videoPath = parentPath + File.separator + "video";
        String outputFilePath = videoPath + File.separator;
        File file = new File(videoPath);
        // mkdir creates only the last level, so this depends on parentPath already existing.
        if (!file.exists()) {
            file.mkdir();
        }
        Downloader addownloader = new HttpDownloader();
        addownloader.download(url, outputFilePath, fileName, new ProgressCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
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
            }

            @Override
            public boolean handleFile(File file) {
                return false;
            }

            @Override
            public boolean onComplete(File file) {
                // The listener gets the file before trimming; trimCache may then delete an older
                // file from the same folder.
                if (listener != null) {
                    listener.onComplete(file);
                }
                //缓存优化
                trimCache(videoPath, file);
                return true;
            }
        });
    }
}
