/*
 * Reacts to the result of a direct event upload. Success asks the cache helper to check its stored
 * events; failure or interruption saves this event into that cache instead.
 */
package app.ad.callback;

import app.ad.event.cache.EventDbHelper;
import ads.entity.AdEventUploading;

public class ReportListener implements AdEventReporter.UploadListener {

    public final AdEventUploading event;
    public ReportListener(AdEventReporter lump, AdEventUploading event) {
        this.event = event;
    }

    @Override
    public void onSuccess(String body) {
        EventDbHelper.getInstance().checkEvents();
    }

    @Override
    public void onFailure2(String msg) {
        EventDbHelper.getInstance().saveEvent(event);
    }

    @Override
    public void onInterrupt(String msg) {
        EventDbHelper.getInstance().saveEvent(event);
    }
}
