package ad.event;

/**
 * Callbacks for the lifecycle of an ad.
 */

public interface AdEventListener {
    void ready(Ad ad);

    void opened(Ad ad);

    void shown(Ad ad);

    void closed(Ad ad);

    /**
     * canRetry tells the listener whether loading again may succeed.
     */
    void error(Ad ad, int errorCode, String message, boolean canRetry);

    void clicked(Ad ad);

    void playended(Ad ad);

    void rewared(Ad ad);
}
