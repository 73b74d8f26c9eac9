/*
 * A Room row in the queue of events waiting to be uploaded, made of a name, a string value and a
 * timestamp. AdDao reads the queue ordered by _id and deletes rows one at a time by id.
 */
package ads.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "table_ad_event_uploading")
public class AdEventUploading {

    /**
     * Leave at 0 when queuing, so Room generates it. A nonzero id that already exists makes the
     * REPLACE insert overwrite that queued event.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "event_name")
    public String eventName;

    @ColumnInfo(name = "event_value")
    public String eventValue;

    @ColumnInfo(name = "event_ts")
    public long eventTs;

    // ---------------------------  Getter()  ---------------------------

    public String getEventName() {
        return eventName;
    }

    public long getEventTs() {
        return eventTs;
    }

    public String getEventValue() {
        return eventValue;
    }

    public long getId() {
        return id;
    }

    // ---------------------------  Setter()  ---------------------------

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTs(long eventTs) {
        this.eventTs = eventTs;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Prints event_ts as a raw long.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", event_name='" + eventName + '\'' +
                ", event_value='" + eventValue + '\'' +
                ", event_ts=" + eventTs +
                '}';
    }

}
