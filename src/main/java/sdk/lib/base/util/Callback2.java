package sdk.lib.base.util;

/**
 * A result in two parts.
 */
public interface Callback2<A, B> {
    /**
     * Both parts arrive together in one call.
     */
    void onResult(A first, B second);
}
