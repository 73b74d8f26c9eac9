package ad.event;

/**
 * Pairs an ad with an id.
 */

public class AdItem {
    /**
     * Either field may be null; the constructor does not check.
     */
    public Ad ad;
    public String id;

    public AdItem(Ad ad, String id) {
        this.ad = ad;
        this.id = id;
    }
}
