/*
 * Callable that runs PlacementSelector.isPlacementAvailable for one ad source, so the cap check
 * can run on an executor; call returns the boxed Boolean.
 */
package app.ad.event.cache;

import ads.entity.AdSourceEntity;

import java.util.concurrent.Callable;

public class PlacementFilterCallable implements Callable {

    public final PlacementSelector selector;
    public final AdSourceEntity source;

    public PlacementFilterCallable(final PlacementSelector selector, final AdSourceEntity source) {
        this.selector = selector;
        this.source = source;
    }

    @Override
    public Object call() {
        return selector.isPlacementAvailable(source);
    }
}
