/*
 * Adapts a WeakMapWriter to ValueSink, so each accepted value is stored under one fixed map key
 * and replaces the previous one.
 */
package ad.holder;

import android.app.Activity;

import java.util.Map;

public class MapValueSink<T> implements ValueSink<T> {
    public WeakMapWriter<String, T> writer;
    public MapValueSink(Activity activity, Map<String, T> map, String key) {
        writer = new WeakMapWriter<>(key, map, activity);
    }

    @Override
    public void accept(T value) {
        writer.put(value);
    }
}
