/*
 * Cancellation hook; the forwarding ad listeners implement it by dropping their delegate.
 */
package ad.core;

public interface Cancelable {
    void cancel();
}
