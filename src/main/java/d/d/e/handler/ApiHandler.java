package d.d.e.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the reply for one bridge call; an empty string means there is nothing to return.
 */
public interface ApiHandler {
    /**
     * 处理
     *
     * @param jsonObject
     * @throws JSONException
     */
    String consume(JSONObject jsonObject) throws JSONException;
}
