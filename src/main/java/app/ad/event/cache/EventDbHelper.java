/*
 * Keeps pending ad event uploads in the local database and resends them on a background pool.
 * saveEvent queues one insert; checkEvents queues one pass that loads every cached upload and
 * hands each one that AdEventReporter.shouldSendDirectly accepts to sendEvent with a
 * CacheUploadListener. The running flag makes checkEvents return at once while an earlier pass is
 * still queued or in progress. Both methods do their database work on the executor, not on the
 * caller's thread.
 */
package app.ad.event.cache;

import com.zalnezo.ad.db.db.ArrowADDatabase;

import ads.dao.AdDao;
import ads.entity.AdEventUploading;

import app.ad.callback.AdEventReporter;
import app.ad.callback.CacheUploadListener;
import app.log.ArrowLogger;

import device.advertising.ActivityTracker;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventDbHelper {
    public static EventDbHelper INSTANCE;
    public volatile boolean running = false;

    public static EventDbHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (EventDbHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventDbHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The queue is unbounded, so the pool never grows past its 8 core threads; extra tasks wait in
     * the queue instead.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 16, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Looks up the DAO afresh on each call from the database singleton built on ActivityTracker's
     * context.
     */
    public static AdDao getDatabase(EventDbHelper helper) {
        return ArrowADDatabase.getInstance(ActivityTracker.getInstance().context).getAdDao();
    }
    /**
     * 检查已缓存的事件，将满足发送条件的事件发送出去
     */
    public void checkEvents() {
        try {
            if (running) {
                return;
            }
            // Set before queuing so that further calls return early until this pass ends.
            running = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<AdEventUploading> uploadingList = getDatabase(EventDbHelper.this).findAllEventUploading();

                        for (AdEventUploading uploading : uploadingList) {
                            AdEventReporter reporter = AdEventReporter.getInstance();
                            // Uploads the reporter does not accept now stay cached and are checked
                            // again on the next pass.
                            if (reporter.shouldSendDirectly(uploading)) {
                                reporter.sendEvent(uploading, new CacheUploadListener(reporter, uploading));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ArrowLogger.debug("EventDBHelper notifyCheckingEvent failed:" + e.getMessage());
                    }finally {
                        // Cleared in finally so that a pass that throws still lets later checks
                        // run.
                        running = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存事件
     *
     * @param uploading 需要缓存的事件
     */
    public void saveEvent(final AdEventUploading uploading) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getDatabase(EventDbHelper.this).insertEventUploading(uploading);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ArrowLogger.debug("EventDBHelper saveEvent failed:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
