/*
 * Holds one ad's id, placement, type, source and load state, with an extras map; currentSource
 * starts equal to source.
 */
package ad.event;

import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import java.util.HashMap;

public class Ad {
    public String placement;
    public String label;
    public String adId;
    public AdType type;
    public AdsSource currentSource;
    public AdsSource source;
    public boolean loaded = false;
    public HashMap<String, Object> extras = new HashMap<>();

    public Ad(String adId, String placement, AdType type, AdsSource source) {
        this.adId = adId;
        this.type = type;
        this.source = source;
        this.placement = placement;
        currentSource = source;
    }

    /**
     * Keeps the first value per key: putExtra("k", 1) then putExtra("k", 2) leaves 1 stored.
     */
    public void putExtra(String key, Object value) {
        if (!extras.containsKey(key)) {
            extras.put(key, value);
        }
    }
}
