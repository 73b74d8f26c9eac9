/*
 * Downloads one file as byte ranges in parallel on a shared cached thread pool, writing each range
 * straight into its place in the APK file. start() loads the saved range records for the URL or
 * creates new ones, then starts one ChunkDownloader per range. Each chunk resumes at its saved
 * offset and reports progress, failure or completion as messages to the handler it was given. When
 * every chunk is done, finishIfAllDone deletes the records and posts message 6.
 */
package com.bravonor.game.adsdk.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravonor.game.adsdk.bean.FileInfo;
import com.bravonor.adsdk.bean.ThreadInfo;
import com.bravonor.adsdk.d.ThreadDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask {

    private Context context = null;
    private FileInfo fileInfo = null;
    private ThreadDao threadDao = null;
    /**
     * Bytes written across all chunks, counting bytes saved in earlier runs, so the progress
     * percentage includes resumed work.
     */
    private long totalFinished = 0;
    private Handler handler;
    /**
     * The number of ranges made for a new download; it is ignored when saved records already
     * exist.
     */
    private long threadCount = 1;
    private List<ChunkDownloader> workers = null;
    private int status = 0;//0:正常，1:失败
    private boolean failed;

    /**
     * Shared by every task and by DownloadService.FileDownloader. A cached pool grows a thread per
     * waiting job, so all chunks run at once.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public DownloadTask(Handler handler, Context context, FileInfo fileInfo, long threadCount) {//threadCount现在为始终为1
        this.handler = handler;
        this.threadCount = threadCount;
        this.context = context;
        this.fileInfo = fileInfo;
        this.threadDao = new ThreadDao(context);
    }

    /**
     * Synchronized so chunks that finish together check the done flags one at a time; every chunk
     * calls it once after a full read.
     */
    synchronized void finishIfAllDone() {

        boolean allDone = true;
        for (ChunkDownloader item : workers) {
            if (!item.done) {
                allDone = false;
                break;
            }
        }

        if (allDone == true) {
            // The records are removed before completion is announced, so a later start for the
            // same URL builds new ranges.
            threadDao.deleteByUrl(fileInfo.getUrl());
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileInfo", fileInfo);
            message.setData(bundle);
            message.what = 6;
            handler.sendMessage(message);
        }
    }

    /**
     * Must run before any chunk exists, because it builds the workers list that finishIfAllDone
     * walks.
     */
    public void start() {

        List<ThreadInfo> theThreads = threadDao.queryByUrl(fileInfo.getUrl());

        if (theThreads.size() == 0) {
            // Worked example: length 1000 and threadCount 2 give len 500, so ranges 0-499 and
            // 500-999, and then the last end is set to the full length, 1000. With threadCount 1
            // the single range is 0 to the full length.
            long len = fileInfo.getLength() / threadCount;
            for (int i = 0; i < threadCount; i++) {
                ThreadInfo threadInfo = new ThreadInfo(i, fileInfo.getUrl(),
                        len * i, (i + 1) * len - 1, 0, 1);
                if (i == threadCount - 1) {
                    threadInfo.setEnd(fileInfo.getLength());
                }
                theThreads.add(threadInfo);
                threadDao.insert(threadInfo);
            }
        } else {
            // On resume the saved finished counts are summed so the first progress report
            // continues from where the last run stopped.
            for (ThreadInfo info : theThreads) {
                totalFinished += info.getFinished();
            }
        }

        workers = new ArrayList<>();

        for (ThreadInfo info : theThreads) {
            ChunkDownloader curWorker = new ChunkDownloader(info);
            executor.execute(curWorker);
            workers.add(curWorker);
        }
    }

    /**
     * Fetches one range, resuming at start plus the bytes it already finished. It writes into the
     * shared APK file at that offset.
     */
    class ChunkDownloader extends Thread { // 文件下载线程
        private ThreadInfo threadInfo = null;
        /**
         * Set only after its range has been read to the end; finishIfAllDone waits for every chunk
         * to set it.
         */
        private boolean done = false;

        public ChunkDownloader(ThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        @Override
        public void run() {

            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(threadInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                long start = threadInfo.getStart() + threadInfo.getFinished();

                conn.setRequestProperty("Range", "bytes=" + start + "-"
                        + threadInfo.getEnd());
                File file = new File(DownloadService.downloadDir, fileInfo.getFileName() + ".apk");

                raf = new RandomAccessFile(file, "rwd");
                // Seeking moves each chunk to its own offset, so several chunks can write into one
                // file without overlap.
                raf.seek(start);

                // Only 206 Partial Content is accepted; a plain 200 is treated as failure, because
                // the body would not start at the seek offset.
                if (conn.getResponseCode() == 206) {
                    inputStream = conn.getInputStream();
                    byte[] buf = new byte[1024 << 2];
                    int len = -1;
                    long time = System.currentTimeMillis();

                    // The last argument is 1 while a chunk streams and 0 after it fails or stops;
                    // the finished count saved here is the one from before this run.
                    threadDao.updateProgress(fileInfo.getUrl(), threadInfo.getId(),
                            threadInfo.getFinished(), 1);

                    status = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        raf.write(buf, 0, len);

                        // About once a second the chunk checks whether the APK was deleted. If so,
                        // it reports failure 7 and saves its finished count so the range can
                        // resume.
                        if (System.currentTimeMillis() - time > 1000) {
                            if (!file.exists()) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("fileInfo", fileInfo);
                                message.setData(bundle);
                                message.what = 7;
                                handler.sendMessage(message);
                                threadDao.updateProgress(fileInfo.getUrl(), threadInfo.getId(),
                                        threadInfo.getFinished(), 0);
                                return;
                            }
                        }

                        totalFinished = totalFinished + len;

                        threadInfo.setFinished(threadInfo.getFinished() + len);
                        if (System.currentTimeMillis() - time > 1000) {
                            if (status == 0) {
                                DownloadService.downloading = true;
                                time = System.currentTimeMillis();
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                // Integer percentage of the whole file: 2,500,000 bytes of
                                // 5,000,000 gives 50.
                                bundle.putInt("finished", (int) (totalFinished * 100 / fileInfo.getLength()));
                                fileInfo.setFinished(totalFinished);

                                bundle.putInt("id", fileInfo.getId());
                                bundle.putLong("length", fileInfo.getLength());
                                bundle.putSerializable("FileInfo", fileInfo);
                                message.setData(bundle);
                                message.what = 5;

                                handler.sendMessage(message);
                            }
                        }
                    }

                    // Any chunk that completes clears the shared flag, even if other chunks are
                    // still running.
                    DownloadService.downloading = false;
                    done = true;
                    finishIfAllDone();
                } else {
                    throw new IOException("Unexpected response code " + conn.getResponseCode());
                }

            } catch (Exception e) {

                e.printStackTrace();

                // Only the first failure sends message 7, because status is 1 from then on.
                if (status == 0) {

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileInfo", fileInfo);
                    message.setData(bundle);
                    message.what = 7;
                    handler.sendMessage(message);
                }

                status = 1;
                failed = true;
                DownloadService.downloading = false;
                // Saves the bytes this chunk really wrote, so the next ACTION_START resumes its
                // range from there.
                threadDao.updateProgress(fileInfo.getUrl(), threadInfo.getId(),
                        threadInfo.getFinished(), 0);

            } finally {

                if (conn != null) {
                    conn.disconnect();
                }

                if (raf != null) {
                    try {
                        raf.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
