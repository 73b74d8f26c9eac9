/*
 * A Gson model of a custom ad's targets: a web page URL, an app download URL and a deep link. Any
 * of them is null when absent. It is stored in AdCustomInfoEntity's ad_conversion_info column.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

public class AdConversionInfo {

    // h5 链接的 url
    @SerializedName("h5_url")
    public String h5Url;

    @SerializedName("app_download_url")
    public String appDownloadUrl;

    @SerializedName("deeplink_url")
    public String deeplinkUrl;

    @Override
    public String toString() {
        return "ADConversionInfoEntity{" +
                "h5Url='" + h5Url + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                '}';
    }

}
