/*
 * Single-method consumer that the loaders pass their adapter to, at most once.
 */
package d.d.a.c.loader.base;

public interface Callback<T> {
    void accept(T t);
}
