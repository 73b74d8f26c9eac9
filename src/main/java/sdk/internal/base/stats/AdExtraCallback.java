package sdk.internal.base.stats;

/**
 * Outcome of an event that is sent on to a server.
 */
public interface AdExtraCallback {
    void onSuccess();

    /**
     * message carries the description of the failure.
     */
    void onFailure(String message);
}
