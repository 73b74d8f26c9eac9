/*
 * A Gson model of the ad configuration tree. Each placement has a list of sources and may have
 * backup placements. Each source can be a group that holds further sources. Most placement and
 * source fields have counterparts among the AdSourceEntity columns, where the int flags become
 * booleans.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfigData {

    @SerializedName("expiration")
    public long expiration;

    @SerializedName("timeout")
    public long timeout;

    @SerializedName("ads")
    public List<AdPlacement> ads;

    public static class AdPlacement {

        @SerializedName("placement_id")
        public String placementId;

        @SerializedName("placement_name")
        public String placementName;

        @SerializedName("placement_type")
        public int placementType;

        @SerializedName("adsource_list")
        public List<AdSource> adsourceList;

        /**
         * Each backup is itself an AdPlacement with its own sources and backups, so code that
         * walks the tree must recurse through it.
         */
        @SerializedName("backups")
        public List<AdPlacement> backups;

        @SerializedName("backup_rule")
        public int backupRule;

        /**
         * An int here, held as a boolean in AdSourceEntity.
         */
        @SerializedName("preload")
        public int preload;
    }

    public static class AdSource {

        @SerializedName("is_group")
        public int isGroup;

        @SerializedName("group_rule")
        public int groupRule;

        @SerializedName("group_rule_extra")
        public String groupRuleExtra;

        /**
         * An AdSource can hold further AdSource entries, so groups can nest; the list is null when
         * the key is missing.
         */
        @SerializedName("adsource_list")
        public List<AdSource> adsourceList;

        @SerializedName("unit_id")
        public String unitId;

        @SerializedName("adsource_firm_id")
        public int adsourceFirmId;

        /**
         * This is the only field of AdSource without a column in AdSourceEntity.
         */
        @SerializedName("adsource_firm_name")
        public String adsourceFirmName;

        @SerializedName("adsource_app_id")
        public String adsourceAppId;

        @SerializedName("adsource_app_key")
        public String adsourceAppKey;

        @SerializedName("adsource_app_secret")
        public String adsourceAppSecret;

        @SerializedName("adsource_unit_id")
        public String adsourceUnitId;

        @SerializedName("adsource_name")
        public String adsourceName;

        @SerializedName("priority")
        public int priority;

        @SerializedName("adsource_ad_type")
        public int adsourceAdType;

        @SerializedName("daily_show_limit")
        public int dailyShowLimit;

        @SerializedName("hourly_show_limit")
        public int hourlyShowLimit;

        @SerializedName("show_interval")
        public int showInterval;

        @SerializedName("is_custom_ad")
        public int isCustomAd;

        @SerializedName("custom_ad_url")
        public String customAdUrl;

    }

}
