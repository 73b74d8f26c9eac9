/*
 * Gson-mapped configuration of one ad network: name, app id, key and sort order, the AdUnits it
 * serves, and its child networks under child_platform.
 */
package com.zalnezo.ads.rest;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AdNetwork {
    @SerializedName("ads_name")
    public String source;
    @SerializedName("ads_appid")
    public String app_id;
    @SerializedName("ads_appkey")
    public String app_key;
    @SerializedName("ads_sort")
    public int sort;
    @SerializedName("ads_units")
    public List<AdUnit> units;
    @SerializedName("child_platform")
    public List<AdChildNetwork> mChilds;
}
