/*
 * Search reply envelope holding a numeric code, a message and one SearchResultData; msg has no
 * getter, so callers read the public field.
 */
package app.game.model;

public class SearchData {

    public int code;

    public String msg;

    public SearchResultData data;

    public int getCode() {
        return code;
    }

    public SearchResultData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SearchData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
