/*
 * A generic Gson envelope holding a code, a message and a data payload of type T.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

}
