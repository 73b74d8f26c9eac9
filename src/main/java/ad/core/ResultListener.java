/*
 * Generic single-method callback that receives one result value of type T.
 */
package ad.core;

public interface ResultListener<T> {
    void onResult(T result);
}
