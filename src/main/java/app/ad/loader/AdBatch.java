/*
 * A Chain that carries a loader list plus public item, index and count fields; the constructor
 * sets only the list.
 */
package app.ad.loader;

import java.util.List;

import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Chain;

public class AdBatch<T, V extends BaseLoader<T>> implements Chain {
    public int count;
    public int index;
    public T item;
    public List<V> items;

    public AdBatch(List<V> items) {
        this.items = items;
    }
}
