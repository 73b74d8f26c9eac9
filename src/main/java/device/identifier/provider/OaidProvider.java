/*
 * Carries the Context that OaidFetcher uses for its provider and service lookups.
 */
package device.identifier.provider;

import android.content.Context;

public class OaidProvider {
  public Context context;
  public OaidProvider(Context context) {
      this.context = context;
  }
}
