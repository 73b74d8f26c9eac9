/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.core.api;

public class ATAdInfo {
    private final String adsourceId;
    private final int networkFirmId;
    private final String networkPlacementId;

    public ATAdInfo(String adsourceId, int networkFirmId, String networkPlacementId) {
        this.adsourceId = adsourceId;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    @Override
    public String toString() {
        return "{\"adsource_id\":\"" + adsourceId + "\",\"network_firm_id\":" + networkFirmId
                + ",\"network_placement_id\":\"" + networkPlacementId + "\"}";
    }
}
