/*
 * Reacts to the result of re-uploading an event that was held in the cache. On success it queues
 * that event's removal from the cache; failure and interruption only log, leaving the cached copy
 * in place.
 */
package app.ad.callback;

import app.log.ArrowLogger;
import app.ad.event.cache.EventDbHelper;
import app.ad.event.cache.RemoveEventTask;
import ads.entity.AdEventUploading;

public class CacheUploadListener implements AdEventReporter.UploadListener {

    public final AdEventUploading event;

    public CacheUploadListener(AdEventReporter lump, AdEventUploading event) {
        this.event = event;
    }

    @Override
    public void onSuccess(String body) {
        ArrowLogger.error("上传缓存事件成功:event:" + event);
        EventDbHelper cache = EventDbHelper.getInstance();
        try {
            // Removal runs on the cache helper's executor, not on the callback thread; if
            // submitting throws, the error is only printed and the event stays cached.
            cache.executor.execute(new RemoveEventTask(cache, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure2(String msg) {
        ArrowLogger.error("上传缓存事件失败：" + event);
    }

    @Override
    public void onInterrupt(String msg) {
        ArrowLogger.error("上传缓存事件中断：" + event);
    }
}
