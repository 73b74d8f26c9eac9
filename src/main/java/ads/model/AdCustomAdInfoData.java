/*
 * A Gson model of a custom ad response: base, conversion and material info plus validDuration.
 * AdCustomInfoEntity stores the same three parts, but with an absolute validTime where this has a
 * duration.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

public class AdCustomAdInfoData {

    // 有效时长
    @SerializedName("valid_duration")
    public int validDuration;

    // 广告基础信息
    @SerializedName("ad_base_info")
    public AdBaseInfo adBaseInfo;

    // 广告转化信息
    @SerializedName("ad_conversion_info")
    public AdConversionInfo adConversionInfo;

    // 广告物料信息
    @SerializedName("ad_material_info")
    public AdMaterialInfo adMaterialInfo;

    @Override
    public String toString() {
        return "ADCustomAdInfoData{" +
                "validDuration=" + validDuration +
                ", adBaseInfo=" + adBaseInfo +
                ", adConversionInfo=" + adConversionInfo +
                ", adMaterialInfo=" + adMaterialInfo +
                '}';
    }

}
