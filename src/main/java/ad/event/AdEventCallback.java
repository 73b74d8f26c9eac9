/*
 * Receives each AdMessageEvent, which carries the ad, an id and the action.
 */
package ad.event;

public interface AdEventCallback {
    void onAdEvent(AdMessageEvent event);
}
