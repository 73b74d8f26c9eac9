package com.lanvadex.custom.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, for each TopOn ad source a custom adapter served, the network's placement (unit) id,
 * so app/tracking/LaunchUtils can name the placement behind an ad source.
 */
public class AdInfoHolder {
    /**
     * ConcurrentHashMap takes neither null keys nor null values, hence the null checks around it.
     */
    private static final Map<String, String> placements = new ConcurrentHashMap<>();

    /** Reads the adapter's server extras: "adsource_id" and "unit_id"; extras missing either are skipped. */
    public static void parseAndAdd(Map<String, Object> extras) {
        if (extras == null) return;
        Object sourceId = extras.get("adsource_id");
        Object unitId = extras.get("unit_id");
        if (sourceId != null && unitId != null) {
            // A later serve for the same ad source replaces the unit id stored earlier.
            placements.put(sourceId.toString(), unitId.toString());
        }
    }

    /** "" when no adapter served that ad source. */
    public static String getPlacementId(String adsourceId) {
        // A null id is answered without a lookup, because the map throws on a null key.
        String placementId = adsourceId == null ? null : placements.get(adsourceId);
        return placementId == null ? "" : placementId;
    }
}
