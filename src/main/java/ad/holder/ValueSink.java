/*
 * Generic single-method consumer that accepts one value of type T.
 */
package ad.holder;

public interface ValueSink<T> {
    void accept(T value);
}
