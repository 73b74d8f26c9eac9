/*
 * Runnable that builds the placement groups for one main ad id with
 * PlacementSelector.selectPlacements and passes the result, which is null for an empty id or on
 * error, to the callback.
 */
package app.ad.event.cache;

import app.callback.ResultCallback;

public class PlacementCallbackTask implements Runnable {
    public final ResultCallback callback;
    public final PlacementSelector selector;
    public final String placementId;

    public PlacementCallbackTask(final PlacementSelector selector, final ResultCallback callback, final String placementId) {
        this.selector = selector;
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        callback.onResult(selector.selectPlacements(placementId));
    }
}
