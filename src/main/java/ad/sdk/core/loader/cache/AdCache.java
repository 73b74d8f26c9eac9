/*
 * Holds one process-wide HashMap of HybridAd entries through a holder-class singleton. joinKeys
 * builds one comma-joined key string, so ("a", "b") gives "a,b" and ("a", "") gives "a".
 */
package ad.sdk.core.loader.cache;

import android.text.TextUtils;

import app.ad.hybrid.HybridAd;

import java.util.HashMap;
import java.util.Map;

public class AdCache {

    public Map<String, HybridAd> entries = new HashMap<>();

    public static class CacheStoreHolder {
        public static AdCache instance = new AdCache();
    }

    public static String joinKeys(String adKey1, String adKey2) {
        return TextUtils.isEmpty(adKey2) ? adKey1 : adKey1 + "," + adKey2;
    }
}
