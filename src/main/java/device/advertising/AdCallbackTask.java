/*
 * Runnable that hands one stored AdCustomInfoEntity, possibly null, to a ResultCallback.
 * AdManager.requestAd posts it to its main-looper handler, so the callback runs on that thread.
 */
package device.advertising;

import app.callback.ResultCallback;
import ads.entity.AdCustomInfoEntity;

public class AdCallbackTask implements Runnable {
    public final ResultCallback<AdCustomInfoEntity> callback;
    public final AdCustomInfoEntity result;

    public AdCallbackTask(ResultCallback<AdCustomInfoEntity> callback, AdCustomInfoEntity entity) {
        this.callback = callback;
        this.result = entity;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
