/*
 * A Gson model of one creative: material type, an int clickable flag, media and cover URLs, cover
 * type, a float video duration, and width and height. Missing numeric keys parse as 0. The object
 * is stored in AdCustomInfoEntity's ad_material_info column.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

public class AdMaterialInfo {

    // 物料类型
    @SerializedName("material_type")
    public int materialType;

    // 是否可点击
    @SerializedName("clickable")
    public int clickable;

    // 素材的 URL
    @SerializedName("material_url")
    public String materialUrl;

    // 当前物料的封面图片 URL
    @SerializedName("cover_url")
    public String coverUrl;

    // 封面类型
    @SerializedName("cover_type")
    public int coverType;

    // 视频时长
    @SerializedName("video_duration")
    public float videoDuration;

    // 素材宽度值
    @SerializedName("width")
    public int width;

    // 素材高度值
    @SerializedName("height")
    public int height;

    @Override
    public String toString() {
        return "ADMaterialInfoEntity{" +
                "material_type=" + materialType +
                ", clickable=" + clickable +
                ", material_url='" + materialUrl + '\'' +
                ", cover_url='" + coverUrl + '\'' +
                ", cover_type=" + coverType +
                ", video_duration=" + videoDuration +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

}
