/*
 * Converts JSON text into a tree of HashMaps, ArrayLists and plain values by walking org.json
 * objects recursively. toValue turns each nested JSONObject into a map and each JSONArray, element
 * by element, into a list, and it maps JSONObject.NULL to Java null. toStringMap flattens only the
 * top level to strings.
 */
package sdk.core.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to plain Java maps and back.
 */
public class JsonUtils {

    /**
     * A JSON object as a HashMap; nested objects and arrays become maps and lists. Text that is no
     * JSON object gives an empty map.
     */
    public static Map<String, Object> toMap(String json) {
        // Any failure, whether a parse error, null text or a JSON array, yields an empty map, so
        // callers cannot tell bad input from {}.
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through as org.json produced them.
        return value == JSONObject.NULL ? null : value;
    }

    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Nested values become their toString() text and null becomes "null". For example,
            // {"a":[1,2]} gives a → "[1, 2]".
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
