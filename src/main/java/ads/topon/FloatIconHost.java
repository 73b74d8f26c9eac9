/*
 * Declares the single setter through which a host is given a FloatIconProvider.
 */
package ads.topon;

import ad.event.FloatIconProvider;

public interface FloatIconHost {
    void setFloatIconProvider(FloatIconProvider provider);
}
