/*
 * A Room row recording an action code and its time for an ad source within a placement. It has
 * getters only, so values are set through the public fields. AdDao declares no query for
 * table_ad_event_action.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_ad_event_action")
public class AdEventAction {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "placement_id")
    public String placementId;

    @ColumnInfo(name = "app_ad_source_id")
    public String appAdSourceId;

    @ColumnInfo(name = "action")
    public int action;

    /**
     * The column is named in camelCase, unlike the snake_case columns elsewhere; any query must
     * use the exact spelling actionTime.
     */
    @ColumnInfo(name = "actionTime")
    public long actionTime;

    // ---------------------------  Getter  ---------------------------

    public int getAction() {
        return action;
    }

    public long getActionTime() {
        return actionTime;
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

}
