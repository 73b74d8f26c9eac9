/*
 * Downloads a URL to a local file on a background AsyncTask and reports to a ProgressCallback.
 * download starts a DownloadTask, which calls onStart, then streams the response to disk while
 * publishing progress, then calls onComplete with the file or onError with the exception message.
 * The task stores the target file in the outer outputFile field, which onPostExecute reads back.
 */
package com.dorvanor.sdk.download;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.dorvanor.sdk.util.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 功能：通过URLConnection下载文件
 */
public class HttpDownloader implements Downloader {

    public static final String TAG = "UPDATE_APP_HTTP_UTIL";

    public File outputFile;

    @Override
    public void download(@NonNull String url, @NonNull String filePathPrefix, @NonNull String fileName, @NonNull ProgressCallback callback) {
        // No execute arguments are passed, so doInBackground ignores its params and uses the
        // constructor fields.
        new DownloadTask(url, filePathPrefix, fileName, callback).execute();
    }

    class DownloadTask extends AsyncTask<String, Long, Boolean> {

        private ProgressCallback callback;
        private String errorMessage;
        private String dirPath;
        private String url;
        private String fileName;

        DownloadTask(@NonNull String url, @NonNull String dirPath, @NonNull String fileName, @NonNull ProgressCallback callback) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                URL url = new URL(this.url);

                URLConnection conn = url.openConnection();

                InputStream inputStream = conn.getInputStream();
                long newVersionSize = conn.getContentLength();
                // The path is plain concatenation, so dirPath must end with a separator: "dl/"
                // plus "a.apk" gives "dl/a.apk".
                outputFile = new File(dirPath + fileName);

                // An existing file whose length equals the content length is kept without
                // downloading; getContentLength returns -1 when the size is unknown, so that case
                // always downloads.
                if (outputFile.exists() && outputFile.length() == newVersionSize) {
                    inputStream.close();
                } else {
                    long totalSize = 0;
                    int length = 0;
                    // The read buffer is 5 × 1024 × 1024 = 5,242,880 bytes.
                    byte[] bytes = new byte[1024 * 1024 * 5];
                    OutputStream outputStream = new FileOutputStream(outputFile);
                    while ((length = inputStream.read(bytes)) != -1) {
                        totalSize += length;
                        outputStream.write(bytes, 0, length);
                        // Sends bytes so far and the expected total, which may be -1.
                        publishProgress(totalSize, newVersionSize);
                    }

                    inputStream.close();
                    outputStream.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                // This may be null when the exception has no message.
                errorMessage = e.getMessage();
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                callback.onComplete(outputFile);
            } else {
                callback.onError(errorMessage);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Callback exceptions are logged and swallowed so the download still runs.
                callback.onStart();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                // values[0] is bytes written, values[1] the total size.
                callback.onProgress(values[0], values[1]);
            }
        }
    }
}
