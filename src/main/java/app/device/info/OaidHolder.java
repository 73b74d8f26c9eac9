/*
 * Holds the latest OAID; it starts as an empty string.
 */
package app.device.info;

public class OaidHolder {
  public static volatile String oaid;
  static {
    oaid = ""; 
  }
}
