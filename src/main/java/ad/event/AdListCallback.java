/*
 * Receives a list of AdItem, each pairing an ad with an id.
 */
package ad.event;

import java.util.List;

public interface AdListCallback {
    void onAdsLoaded(List<AdItem> ads);
}
