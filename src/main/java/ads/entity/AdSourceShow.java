/*
 * A Room row of show bookkeeping for one ad source in one placement. It holds a daily count and
 * its time, an hourly count and its time, and the time of the latest show. AdDao finds rows by the
 * source and placement pair, saves them by id, and deletes rows older than a cutoff or all rows.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_ad_source_show")
public class AdSourceShow {

    /**
     * Must match a stored row for updateSourceShow to change anything; new rows start at 0 and get
     * an id from Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    /**
     * Together with placementId, this is the lookup key for findSourceShow; with no unique
     * constraint, a second insert of a new object for the same pair adds a duplicate.
     */
    @ColumnInfo(name = "app_ad_source_id")
    public String appAdSourceId;

    @ColumnInfo(name = "placement_id")
    public String placementId;

    /**
     * The daily count and lastDailyShowTime are separate columns from the hourly pair below;
     * nothing in this class ties the counts to their timestamps.
     */
    @ColumnInfo(name = "daily_show_count")
    public int dailyShowCount;

    @ColumnInfo(name = "last_daily_show_time")
    public long lastDailyShowTime;

    @ColumnInfo(name = "hourly_show_upper_count")
    public int hourlyShowUpperCount;

    @ColumnInfo(name = "last_hour_show_time")
    public long lastHourShowTime;

    /**
     * The column that deleteOldSourceShows compares against its cutoff, using a strict less-than.
     */
    @ColumnInfo(name = "last_show_time")
    public long lastShowTime;

    // ---------------------------  Getter()  ---------------------------

    public String getAppAdSourceId() {
        return appAdSourceId;
    }

    public int getDailyShowCount() {
        return dailyShowCount;
    }

    public int getHourlyShowUpperCount() {
        return hourlyShowUpperCount;
    }

    public long getId() {
        return id;
    }

    public long getLastDailyShowTime() {
        return lastDailyShowTime;
    }

    public long getLastHourShowTime() {
        return lastHourShowTime;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    // ---------------------------  Setter()  ---------------------------

    public void setAppAdSourceId(String appAdSourceId) {
        this.appAdSourceId = appAdSourceId;
    }

    public void setDailyShowCount(int dailyShowCount) {
        this.dailyShowCount = dailyShowCount;
    }

    public void setHourlyShowUpperCount(int hourlyShowUpperCount) {
        this.hourlyShowUpperCount = hourlyShowUpperCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastDailyShowTime(long lastDailyShowTime) {
        this.lastDailyShowTime = lastDailyShowTime;
    }

    public void setLastHourShowTime(long lastHourShowTime) {
        this.lastHourShowTime = lastHourShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "AdSourceShowInfo{" +
                "id=" + id +
                ", app_ad_source_id='" + appAdSourceId + '\'' +
                ", placement_id='" + placementId + '\'' +
                ", daily_show_count=" + dailyShowCount +
                ", last_daily_show_time=" + lastDailyShowTime +
                ", hourly_show_upper_count=" + hourlyShowUpperCount +
                ", last_hour_show_time=" + lastHourShowTime +
                ", last_show_time=" + lastShowTime +
                '}';
    }

}
