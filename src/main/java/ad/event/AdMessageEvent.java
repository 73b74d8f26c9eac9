/*
 * Carries one ad event to an AdEventCallback: the ad, an id and the AdAction; toString prints all
 * three.
 */
package ad.event;

public class AdMessageEvent {
    public Ad ad;
    public String id;
    public AdAction action;

    public AdMessageEvent(Ad data, String id, AdAction action) {
        this.ad = data;
        this.id = id;
        this.action = action;
    }

    public AdAction getAction() {
        return action;
    }

    public Ad getAd() {
        return ad;
    }

    @Override
    public String toString() {
        // The ad part prints as Object's default toString, since Ad does not override it.
        return "ADMessageEvent{" +
                "ad=" + ad +
                ", id=" + id +
                ", action=" + action +
                '}';
    }
}
