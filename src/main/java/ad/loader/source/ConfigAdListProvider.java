/*
 * Looks up the slot's code id in PlacementSelector and returns the first layer of source entities,
 * or null when there is no placement or no layer. Requires a non-null slot, which checkLoadable
 * guarantees.
 */
package ad.loader.source;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.event.cache.PlacementSelector;
import ads.entity.AdSourceEntity;

import java.util.List;

/**
 * 从广告位配置获取广告源
 */
public class ConfigAdListProvider implements AdListProvider {

    @Override
    public List<AdSourceEntity> provideAdList(ArrowAdSlot adSlot) {
        PlacementSelector.PlacementList placementList = PlacementSelector.getInstance().selectPlacements(adSlot.getCodeId());
        if (placementList != null) {
            List<List<AdSourceEntity>> layers = placementList.lists;
            if ((layers == null ? 0 : layers.size()) > 0) {
                // Only layer 0 is used; with three layers, the second and third lists are never
                // loaded.
                return placementList.lists.get(0); // 返回第一层广告列表
            }
        }
        return null;
    }
}
