package app.device.info;

/** Holds the advertising id; the ad tracking flag is not kept. */
public final class IdHolder {
  public final String id;

  /**
   * The tracking flag argument is dropped.
   */
  public IdHolder(String id, boolean limitAdTrackingEnabled) {
    this.id = id;
  }
}
