/*
 * Marker type, which BaseLoader.loadNext casts to AdBatch to walk the loaders.
 */
package d.d.a.c.loader.base;

public interface Chain {
}
