/*
 * A Gson model of the general configuration: a status, an event URL and other endpoint URLs, event
 * names, attribution event settings, a remote-config section and a uuid.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("status")
    public int status;

    // 离线的默认说明
    @SerializedName("offline_statement")
    public String offlineStatement;

    // 统计点url
    @SerializedName("event_url")
    public String eventUrl;

    @SerializedName("ad_segment_url")
    public String adSegmentUrl;

    @SerializedName("events")
    public String[] events;

    @SerializedName("attr_event")
    public String attrEvent;

    /**
     * An int flag in the JSON, 0 when absent; the depth attribution event name is held separately
     * in depthAttrEvent.
     */
    @SerializedName("is_depth")
    public int isDepth;

    @SerializedName("depth_attr_event")
    public String depthAttrEvent;

    @SerializedName("network_tk_url")
    public String networkTkUrl;


    @SerializedName("remote_config")
    public RemoteConfig remoteConfig;

    @SerializedName("uuid")
    public String uuid;

}
