/*
 * Sets the next-day-open flag once StatsLib reports success, which stops AdStatsManager from
 * sending that event again. A failure leaves the flag unset.
 */
package app.tracking;

import sdk.internal.base.stats.AdExtraCallback;
import stats.core.StatsPrefs;

public class NextDayOpenCallback implements AdExtraCallback {
    public NextDayOpenCallback(AdStatsManager manager){}

    @Override
    public void onSuccess() {
        StatsPrefs.setLogNextDayOpenAf(true);
    }

    @Override
    public void onFailure(String error) {

    }
}
