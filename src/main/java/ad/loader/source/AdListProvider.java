/*
 * Supplies the ad source entities for a slot; a null or empty list makes AdLoader report NOAD.
 */
package ad.loader.source;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import ads.entity.AdSourceEntity;

import java.util.List;

/**
 * 提供广告位对应的广告源列表,可以自己定义
 */
public interface AdListProvider {
    List<AdSourceEntity> provideAdList(ArrowAdSlot adSlot);
}
