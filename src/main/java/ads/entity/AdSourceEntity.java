/*
 * A Room row for one ad source, flattened out of the nested placement configuration. Each row
 * records its main placement, the placement it came from, its positions in lists and groups, the
 * network identifiers and credentials, and its show limits. AdDao splits rows for a main placement
 * into main and backup lists by is_in_backup, ordered by _id, and deletes all rows at once. Flags
 * that AdConfigData carries as ints are booleans here.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_ad_source")
public class AdSourceEntity {

    /**
     * Orders both source queries, so the order of the list passed to insertSources is the order
     * findMainSources and findBackupSources return.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    /**
     * The only placement column the AdDao source queries filter on; placementId is stored
     * separately and is not used by those queries.
     */
    @ColumnInfo(name = "main_placement_id")
    public String mainPlacementId;

    @ColumnInfo(name = "placement_id")
    public String placementId;

    @ColumnInfo(name = "placement_name")
    public String placementName;

    @ColumnInfo(name = "placement_type")
    public int placementType;

    /**
     * The int preload in AdConfigData.AdPlacement is held as a boolean here, stored by Room as 0
     * or 1.
     */
    @ColumnInfo(name = "preload")
    public boolean preload;

    @ColumnInfo(name = "index_in_ads_level")
    public int indexInAdsLevel;

    /**
     * Must be exactly true or false for a row to be found: findBackupSources matches 1 and
     * findMainSources matches 0.
     */
    @ColumnInfo(name = "is_in_backup")
    public boolean isInBackup;

    @ColumnInfo(name = "backup_rule")
    public int backupRule;

    /**
     * Explicit positions are stored, but AdDao sorts by _id and not by this column or
     * indexInGroup, so they take effect only where code reads them.
     */
    @ColumnInfo(name = "index_in_source_list")
    public int indexInSourceList;

    /**
     * A boolean counterpart of the int isGroup in AdConfigData.AdSource; groupRule and
     * groupRuleExtra sit beside it as in the config.
     */
    @ColumnInfo(name = "is_in_group")
    public boolean isInGroup;

    @ColumnInfo(name = "group_rule")
    public int groupRule;

    @ColumnInfo(name = "group_rule_extra")
    public String groupRuleExtra;

    @ColumnInfo(name = "index_in_group")
    public int indexInGroup;

    /**
     * unitId and adsourceUnitId are two separate columns, both copied as strings, and neither is
     * used by any AdDao query.
     */
    @ColumnInfo(name = "unit_id")
    public String unitId;

    @ColumnInfo(name = "adsource_firm_id")
    public int adsourceFirmId;

    @ColumnInfo(name = "adsource_app_id")
    public String adsourceAppId;

    @ColumnInfo(name = "adsource_app_key")
    public String adsourceAppKey;

    @ColumnInfo(name = "adsource_app_secret")
    public String adsourceAppSecret;

    @ColumnInfo(name = "adsource_unit_id")
    public String adsourceUnitId;

    @ColumnInfo(name = "adsource_name")
    public String adsourceName;

    @ColumnInfo(name = "adsource_ad_type")
    public int adsourceAdType;

    @ColumnInfo(name = "priority")
    public int priority;

    /**
     * These limits are stored here; AdSourceShow keeps daily and hourly show counts and the last
     * show time per source and placement.
     */
    @ColumnInfo(name = "daily_show_limit")
    public int dailyShowLimit;

    @ColumnInfo(name = "hourly_show_limit")
    public int hourlyShowLimit;

    @ColumnInfo(name = "show_interval")
    public int showInterval;

    /**
     * A boolean counterpart of the int isCustomAd in the config; customAdUrl is kept next to it.
     */
    @ColumnInfo(name = "is_custom_ad")
    public boolean isCustomAd;

    @ColumnInfo(name = "custom_ad_url")
    public String customAdUrl;

    // ---------------------------  Getter()  ---------------------------

    public int getAdsourceAdType() {
        return adsourceAdType;
    }

    public String getAdsourceAppId() {
        return adsourceAppId;
    }

    public String getAdsourceAppKey() {
        return adsourceAppKey;
    }

    public String getAdsourceAppSecret() {
        return adsourceAppSecret;
    }

    public int getAdsourceFirmId() {
        return adsourceFirmId;
    }

    public String getAdsourceName() {
        return adsourceName;
    }

    public String getAdsourceUnitId() {
        return adsourceUnitId;
    }

    public int getBackupRule() {
        return backupRule;
    }

    public String getCustomAdUrl() {
        return customAdUrl;
    }

    public int getDailyShowLimit() {
        return dailyShowLimit;
    }

    public int getGroupRule() {
        return groupRule;
    }

    public String getGroupRuleExtra() {
        return groupRuleExtra;
    }

    public int getHourlyShowLimit() {
        return hourlyShowLimit;
    }

    public int getId() {
        return id;
    }

    public int getIndexInAdsLevel() {
        return indexInAdsLevel;
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }

    public int getIndexInSourceList() {
        return indexInSourceList;
    }

    public String getMainPlacementId() {
        return mainPlacementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public int getPlacementType() {
        return placementType;
    }

    public int getPriority() {
        return priority;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isCustomAd() {
        return isCustomAd;
    }

    public boolean isInBackup() {
        return isInBackup;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public boolean isPreload() {
        return preload;
    }

    // ---------------------------  Setter()  ---------------------------

    public void setAdsourceAdType(int adsourceAdType) {
        this.adsourceAdType = adsourceAdType;
    }

    public void setAdsourceAppId(String adsourceAppId) {
        this.adsourceAppId = adsourceAppId;
    }

    public void setAdsourceAppKey(String adsourceAppKey) {
        this.adsourceAppKey = adsourceAppKey;
    }

    public void setAdsourceAppSecret(String adsourceAppSecret) {
        this.adsourceAppSecret = adsourceAppSecret;
    }

    public void setAdsourceFirmId(int adsourceFirmId) {
        this.adsourceFirmId = adsourceFirmId;
    }

    public void setAdsourceName(String adsourceName) {
        this.adsourceName = adsourceName;
    }

    public void setAdsourceUnitId(String adsourceUnitId) {
        this.adsourceUnitId = adsourceUnitId;
    }

    public void setBackupRule(int backupRule) {
        this.backupRule = backupRule;
    }

    public void setCustomAdUrl(String customAdUrl) {
        this.customAdUrl = customAdUrl;
    }

    public void setDailyShowLimit(int dailyShowLimit) {
        this.dailyShowLimit = dailyShowLimit;
    }

    public void setGroupRule(int groupRule) {
        this.groupRule = groupRule;
    }

    public void setGroupRuleExtra(String groupRuleExtra) {
        this.groupRuleExtra = groupRuleExtra;
    }

    public void setHourlyShowLimit(int hourlyShowLimit) {
        this.hourlyShowLimit = hourlyShowLimit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexInAdsLevel(int indexInAdsLevel) {
        this.indexInAdsLevel = indexInAdsLevel;
    }

    public void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }

    public void setIndexInSourceList(int indexInSourceList) {
        this.indexInSourceList = indexInSourceList;
    }

    /**
     * The boolean setters drop the is prefix to pair with the isCustomAd(), isInBackup() and
     * isInGroup() getters.
     */
    public void setCustomAd(boolean isCustomAd) {
        this.isCustomAd = isCustomAd;
    }

    public void setInBackup(boolean isInBackup) {
        this.isInBackup = isInBackup;
    }

    public void setInGroup(boolean isInGroup) {
        this.isInGroup = isInGroup;
    }

    public void setMainPlacementId(String mainPlacementId) {
        this.mainPlacementId = mainPlacementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setPlacementType(int placementType) {
        this.placementType = placementType;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Prints every column except preload, adsource_app_secret and adsource_ad_type.
     */
    @Override
    public String toString() {
        return "AdSourceEntity{" +
                "id=" + id +
                ", main_placement_id='" + mainPlacementId + '\'' +
                ", placement_id='" + placementId + '\'' +
                ", placement_name='" + placementName + '\'' +
                ", placement_type=" + placementType +
                ", index_in_ads_level=" + indexInAdsLevel +
                ", is_in_backup=" + isInBackup +
                ", backup_rule=" + backupRule +
                ", index_in_source_list=" + indexInSourceList +
                ", is_in_group=" + isInGroup +
                ", group_rule=" + groupRule +
                ", group_rule_extra='" + groupRuleExtra + '\'' +
                ", index_in_group=" + indexInGroup +
                ", unit_id='" + unitId + '\'' +
                ", adsource_firm_id=" + adsourceFirmId +
                ", adsource_app_id='" + adsourceAppId + '\'' +
                ", adsource_app_key='" + adsourceAppKey + '\'' +
                ", adsource_unit_id='" + adsourceUnitId + '\'' +
                ", adsource_name='" + adsourceName + '\'' +
                ", priority=" + priority +
                ", daily_show_limit=" + dailyShowLimit +
                ", hourly_show_limit=" + hourlyShowLimit +
                ", show_interval=" + showInterval +
                ", is_custom_ad=" + isCustomAd +
                ", custom_ad_url='" + customAdUrl + '\'' +
                '}';
    }

}
