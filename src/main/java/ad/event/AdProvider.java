/*
 * Accepts an event callback and a callback that receives ad lists.
 */
package ad.event;

public interface AdProvider {
    void setEventCallback(AdEventCallback callback);
    void setAdLoadErrorCallback(AdListCallback callback);
}
