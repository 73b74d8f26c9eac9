/*
 * Holds the latest advertising ID; it starts as an empty string.
 */
package app.device.info;

public class GaidHolder {
    public static volatile String gaid;
    static {
        gaid = "";
    }
}
