/*
 * Keeps the ad networks from a configuration array and answers lookups of their ad units. At
 * construction each network's source is written into all of its units, so a unit found later
 * carries the source of the network that owns it. Each lookup scans every network in list order,
 * skips networks without units, and returns a new list that is empty when nothing matches.
 */
package ads.networks;

import com.zalnezo.ads.rest.AdNetwork;
import com.zalnezo.ads.rest.AdUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdNetworkList {

    public List<AdNetwork> networks;

    public AdNetworkList(AdNetwork[] networks) {
        // Iteration works on a snapshot of a copy-on-write list, so lookups are not disturbed if
        // the list changes while they run.
        this.networks = new CopyOnWriteArrayList<>();
        for (AdNetwork previous : networks) {
            this.networks.add(propagateSource(previous));
        }
    }

    /**
     * Changes the units in place and returns the same network object; a null network yields null.
     */
    private AdNetwork propagateSource(AdNetwork previous) {
        if (previous == null) {
            return null;
        }
        //propagate the network's source down to each of AdUnit
        if (previous.units != null) {
            for (AdUnit unit : previous.units) {
                unit.source = previous.source;
            }
        }

        return previous;
    }

    public List<AdUnit> getUnitsByType(int type) {
        List<AdUnit> units = new ArrayList<>();
        for (AdNetwork net : networks) {
            if (net.units != null) {
                for (AdUnit unit : net.units) {
                    if (unit.type == type) {
                        units.add(unit);
                    }
                }
            }
        }

        return units;
    }

    public List<AdUnit> getUnitsByTypeAndName(int type, String name) {
        List<AdUnit> units = new ArrayList<>();
        for (AdNetwork net : networks) {
            if (net.units != null) {
                for (AdUnit unit : net.units) {
                    // Every unit must have a non-null name, since equals is called on it before
                    // any match is known.
                    if (unit.type == type && unit.name.equals(name)) {
                        units.add(unit);
                    }
                }
            }

        }

        return units;
    }

    public List<AdUnit> getUnitsByName(String name) {
        List<AdUnit> units = new ArrayList<>();
        for (AdNetwork net : networks) {
            if (net.units != null) {
                for (AdUnit unit : net.units) {
                    if (unit.name.equals(name)) {
                        units.add(unit);
                    }
                }
            }

        }

        return units;
    }
}
