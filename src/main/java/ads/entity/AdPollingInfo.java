/*
 * A Room row holding the polling position for one main placement: the last index used, a group
 * index string and the time of the last change. AdDao finds it by main_placement_id, inserts it
 * with REPLACE and saves edits with @Update by id.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_polling_info")
public class AdPollingInfo {

    /**
     * An int, unlike the long ids of the other entities; 0 lets Room generate it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    /**
     * The key used by findPollingInfo. There is no unique constraint on it, so inserting a fresh
     * object with id 0 for a placement that already has a row adds a second row.
     */
    @ColumnInfo(name = "main_placement_id")
    public String mainPlacementId;

    @ColumnInfo(name = "last_index_in_ads")
    public int lastIndexInAds;

    @ColumnInfo(name = "group_index_info")
    public String groupIndexInfo;

    @ColumnInfo(name = "last_update_time")
    public long lastUpdateTime;

    // ---------------------------  Getter()  ---------------------------

    public String getGroupIndexInfo() {
        return groupIndexInfo;
    }

    public int getId() {
        return id;
    }

    public int getLastIndexInAds() {
        return lastIndexInAds;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMainPlacementId() {
        return mainPlacementId;
    }

    // ---------------------------  Setter()  ---------------------------

    public void setGroupIndexInfo(String groupIndexInfo) {
        this.groupIndexInfo = groupIndexInfo;
    }

    /**
     * updatePollingInfo matches on this id, so edit the object returned by findPollingInfo rather
     * than building a new one with id 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLastIndexInAds(int lastIndexInAds) {
        this.lastIndexInAds = lastIndexInAds;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMainPlacementId(String mainPlacementId) {
        this.mainPlacementId = mainPlacementId;
    }

    @Override
    public String toString() {
        return "AdPollingInfoEntity{" +
                "id=" + id +
                ", main_placement_id='" + mainPlacementId + '\'' +
                ", last_index_in_ads=" + lastIndexInAds +
                ", group_index_info='" + groupIndexInfo + '\'' +
                ", last_update_time=" + lastUpdateTime +
                '}';
    }

}
