/*
 * Returns the list given at construction for every slot, ignoring the slot; a null list makes
 * AdLoader report no ad.
 */
package ad.loader.source;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import ads.entity.AdSourceEntity;

import java.util.List;

/**
 * 固定设置的广告列表源
 */
public class FixedAdListProvider implements AdListProvider {
    public List<AdSourceEntity> adList;
    public FixedAdListProvider(List<AdSourceEntity> adList){
        // Keeps the caller's reference, so later changes to that list show up in later loads.
        this.adList=adList;
    }
    @Override
    public List<AdSourceEntity> provideAdList(ArrowAdSlot adSlot) {
        return adList;
    }
}
