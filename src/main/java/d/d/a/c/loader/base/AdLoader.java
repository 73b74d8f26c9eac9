/*
 * One chain step: shown with its chain, or forced to report its result.
 */
package d.d.a.c.loader.base;

public interface AdLoader<T> {
    void show(T o, Chain chain);

    void requireResult();
}
