/*
 * Gson-mapped credentials of one child ad network, read from the source_name, app_id, app_key and
 * app_secret JSON keys.
 */
package com.zalnezo.ads.rest;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdChildNetwork {
    @SerializedName("source_name")
    public String source_name;
    @SerializedName("app_id")
    public String app_id;
    @SerializedName("app_key")
    public String app_key;
    @SerializedName("app_secret")
    public String app_secret;
}
