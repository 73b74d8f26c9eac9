/*
 * Gson-mapped description of one ad unit, with id, type code, timeout, name and video flag read
 * from JSON; two units are equal when their id, source and type match.
 */
package com.zalnezo.ads.rest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdUnit {
    @SerializedName("id")
    public String unit_id;
    @SerializedName("type")
    public int type;
    @SerializedName("timeout")
    public int timeout;
    @SerializedName("name")
    public String name;

    public String source;

    @SerializedName("is_video")
    public int is_video;

    /**
     * Both keys are plain string concatenations, so a null field reads as "null": id "u1", source
     * "s" and type 2 give "u1s2" on each side. Any object that is not an AdUnit falls back to
     * Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AdUnit) {
            String cacheKey = ((AdUnit) obj).unit_id + ((AdUnit) obj).source + ((AdUnit) obj).type;
            // Compares the other unit's id+source+type key against this unit's own key.
            return !TextUtils.isEmpty(cacheKey) && cacheKey.equals(unit_id + source + type);
        }
        return super.equals(obj);
    }

}
