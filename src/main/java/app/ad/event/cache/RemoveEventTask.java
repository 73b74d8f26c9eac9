/*
 * Runnable that deletes one cached upload from the event database by its id, using EventDbHelper's
 * DAO lookup. A failure is logged at debug level and swallowed, so the row stays cached.
 */
package app.ad.event.cache;

import ads.entity.AdEventUploading;

import app.log.ArrowLogger;

public class RemoveEventTask implements Runnable {

    public final EventDbHelper helper;

    public final AdEventUploading event;

    public RemoveEventTask(EventDbHelper helper,
                    AdEventUploading event) {
        this.helper = helper;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            EventDbHelper.getDatabase(helper).deleteEventUploading(event.getId());
            ArrowLogger.debug("EventDBHelper removeEvent:删除db缓存事件成功: " + event);
        } catch (Exception e) {
            e.printStackTrace();
            ArrowLogger.debug("EventDBHelper removeEvent failed:" + e.getMessage());
        }
    }
}
