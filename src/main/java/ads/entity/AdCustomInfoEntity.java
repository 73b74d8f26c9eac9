/*
 * A Room row caching one custom ad's content for a placement and ad source until an absolute
 * validTime. The base, conversion and material objects are not SQLite types, so Room needs type
 * converters for their columns. Access is through plain getters and setters.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ads.model.AdBaseInfo;
import ads.model.AdConversionInfo;
import ads.model.AdMaterialInfo;

@Entity(tableName = "table_ad_custom_info")
public class AdCustomInfoEntity {

    /**
     * 0 means the row is not yet stored; Room assigns the value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    /**
     * Checked against a caller-supplied time. findCustomAdInfo returns the row while validTime >=
     * time, and deleteExpiredCustomAdInfo removes it once validTime < time. Example: with
     * validTime 1000, a query at 1000 still finds the row, and a delete at 1001 removes it.
     */
    @ColumnInfo(name = "valid_time")
    public long validTime;

    /**
     * Together with placementId, this is the lookup key for findCustomAdInfo; the same column
     * names key table_ad_source_show.
     */
    @ColumnInfo(name = "app_ad_source_id")
    public String appAdSourceId;

    @ColumnInfo(name = "placement_id")
    public String placementId;

    /**
     * Kept in one column per object, so no part of these objects can be queried separately in SQL.
     */
    @ColumnInfo(name = "ad_base_info")
    public AdBaseInfo adBaseInfo;

    @ColumnInfo(name = "ad_conversion_info")
    public AdConversionInfo adConversionInfo;

    @ColumnInfo(name = "ad_material_info")
    public AdMaterialInfo adMaterialInfo;

    // ---------------------------  Getter  ---------------------------

    public AdBaseInfo getAdBaseInfo() {
        return adBaseInfo;
    }

    public AdConversionInfo getAdConversionInfo() {
        return adConversionInfo;
    }

    public AdMaterialInfo getAdMaterialInfo() {
        return adMaterialInfo;
    }

    public String getAppAdSourceId() {
        return appAdSourceId;
    }

    public long getId() {
        return id;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getValidTime() {
        return validTime;
    }

    // ---------------------------  Setter  ---------------------------

    public void setAdBaseInfo(AdBaseInfo adBaseInfo) {
        this.adBaseInfo = adBaseInfo;
    }

    public void setAdConversionInfo(AdConversionInfo adConversionInfo) {
        this.adConversionInfo = adConversionInfo;
    }

    public void setAdMaterialInfo(AdMaterialInfo adMaterialInfo) {
        this.adMaterialInfo = adMaterialInfo;
    }

    public void setAppAdSourceId(String appAdSourceId) {
        this.appAdSourceId = appAdSourceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    /**
     * Wraps placementId in quotes but prints appAdSourceId unquoted; the nested objects appear
     * through their own toString.
     */
    @Override
    public String toString() {
        return "AdCustomInfoEntity{" +
                "id=" + id +
                ", validTime=" + validTime +
                ", appAdSourceId=" + appAdSourceId +
                ", placementId='" + placementId + '\'' +
                ", adBaseInfo=" + adBaseInfo +
                ", adConversion=" + adConversionInfo +
                ", adMaterial=" + adMaterialInfo +
                '}';
    }

}
