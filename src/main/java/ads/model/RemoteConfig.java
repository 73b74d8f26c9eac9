/*
 * A Gson model of remote settings: an array of user group names and a list of key and value string
 * entries. Both are null when their keys are missing.
 */
package ads.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteConfig {

    public static class RemoteConfigEntry {
        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;
    }

    @SerializedName("user_groups")
    public String[] userGroups;

    @SerializedName("configs")
    public List<RemoteConfigEntry> configs;
}
