/*
 * A Gson model of a custom ad's basic content: title, description, operation type, display
 * duration, app identity, and ConvUrl lists of tracking URLs for each kind of event. It arrives
 * inside AdCustomAdInfoData and is stored in AdCustomInfoEntity's ad_base_info column. Keys
 * missing from the JSON leave ints at 0 and references at null, so a 0 cannot be told apart from a
 * missing value.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdBaseInfo {

    @SerializedName("ad_title")
    public String adTitle;

    @SerializedName("ad_description")
    public String adDescription;

    @SerializedName("ad_operation_type")
    public int adOperationType;

    @SerializedName("ad_show_duration")
    public int adShowDuration;

    @SerializedName("app_name")
    public String appName;

    @SerializedName("app_icon_url")
    public String appIconUrl;

    @SerializedName("app_package_name")
    public String appPackageName;

    // 转化链接
    @SerializedName("conv_url")
    public ConvUrl convUrl;

    /**
     * Each event maps to a list because one event can carry several URLs. Any list is null when
     * its key is absent, so callers must check for null before iterating.
     */
    public static class ConvUrl {

        // 展示转化链接
        @SerializedName("show")
        public List<String> show;

        // 广告被点击转化链接
        @SerializedName("click")
        public List<String> click;

        // 开始下载转化链接
        @SerializedName("start_down")
        public List<String> startDown;

        // 下载完成转化链接
        @SerializedName("end_down")
        public List<String> endDown;

        // 停止下载转化链接
        @SerializedName("stop_down")
        public List<String> stopDown;

        // 继续下载转化链接
        @SerializedName("continue_down")
        public List<String> continueDown;

        // 删除下载转化链接
        @SerializedName("delete_down")
        public List<String> deleteDown;

        // 开始安装转化链接
        @SerializedName("start_install")
        public List<String> startInstall;

        // 完成安装转化链接
        @SerializedName("end_install")
        public List<String> endInstall;

        // 激活转化链接
        @SerializedName("activation")
        public List<String> activation;

        // 视频开始播放转化链接
        @SerializedName("start_play")
        public List<String> startPlay;

        // 视频播放完成转化链接
        @SerializedName("end_play")
        public List<String> endPlay;

        // 视频停止播放转化链接
        @SerializedName("stop_play")
        public List<String> stopPlay;

        // 关闭广告转化链接
        @SerializedName("close_ad")
        public List<String> closeAd;

        // Deeplink 点击转化链接
        @SerializedName("deeplink_click")
        public List<String> deeplinkClick;

        /**
         * Lists print through List.toString, and a null list prints as "null".
         */
        @Override
        public String toString() {
            return "ConvUrl{" +
                    "show=" + show +
                    ", click=" + click +
                    ", start_down=" + startDown +
                    ", end_down=" + endDown +
                    ", stop_down=" + stopDown +
                    ", continue_down=" + continueDown +
                    ", delete_down=" + deleteDown +
                    ", start_install=" + startInstall +
                    ", end_install=" + endInstall +
                    ", activation=" + activation +
                    ", start_play=" + startPlay +
                    ", end_play=" + endPlay +
                    ", stop_play=" + stopPlay +
                    ", close_ad=" + closeAd +
                    ", deeplink_click=" + deeplinkClick +
                    '}';
        }
    }

    /**
     * The nested convUrl is printed through ConvUrl.toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "ADBaseInfoEntity{" +
                "adTitle='" + adTitle + '\'' +
                ", adDescription='" + adDescription + '\'' +
                ", adOperationType=" + adOperationType +
                ", adShowDuration=" + adShowDuration +
                ", appName='" + appName + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", convUrl=" + convUrl +
                '}';
    }

}
