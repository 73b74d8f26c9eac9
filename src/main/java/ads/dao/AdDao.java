/*
 * Room access to five tables: polling position per main placement, cached custom ad content with
 * an expiry time, the flattened source list split into main and backup, a queue of events awaiting
 * upload, and per-source show counters. Every insert uses REPLACE, which overwrites a row only
 * when the primary key matches. Single-row finds return null when nothing matches.
 */
package ads.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import ads.entity.AdCustomInfoEntity;
import ads.entity.AdEventUploading;
import ads.entity.AdPollingInfo;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;

import java.util.List;

@Dao
public interface AdDao {

    // ---------------------------AdPollingInfo---------------------------
    @Insert(onConflict = REPLACE)
    void insertPollingInfo(AdPollingInfo adPollingInfo);

    @Update
    void updatePollingInfo(AdPollingInfo adPollingInfo);

    /**
     * The table has no unique constraint on main_placement_id; if several rows match, Room returns
     * the first one the query yields.
     */
    @Query("select * from table_polling_info where main_placement_id = :main_placement_id")
    AdPollingInfo findPollingInfo(String main_placement_id);

    // ------------------------AdCustomInfoEntity-------------------------------
    @Query("select * from table_ad_custom_info where placement_id == :placementId and app_ad_source_id == :appAdSourceId and valid_time >= :time")
    AdCustomInfoEntity findCustomAdInfo(String placementId, String appAdSourceId, long time);

    @Insert(onConflict = REPLACE)
    void insertCustomAdInfo(AdCustomInfoEntity adCustomAdInfo);

    /**
     * Uses the opposite test to findCustomAdInfo: with the same time value, a row is either
     * returned by the find (valid_time >= time) or removed here (valid_time < time), never both.
     */
    @Query("delete from table_ad_custom_info where valid_time < :time")
    void deleteExpiredCustomAdInfo(long time);

    // ---------------------------AdSourceEntity---------------------------
    @Insert(onConflict = REPLACE)
    void insertSources(List<AdSourceEntity> adSourceInfos);

    /**
     * Booleans are stored as 1 or 0, so every row falls into exactly one of the backup or main
     * lists. Sorting by _id returns sources in the order they were inserted.
     */
    @Query("select * from table_ad_source where main_placement_id=:placement_id and is_in_backup = 1 order by _id asc")
    List<AdSourceEntity> findBackupSources(String placement_id);

    @Query("select * from table_ad_source where main_placement_id=:placement_id and is_in_backup = 0 order by _id asc")
    List<AdSourceEntity> findMainSources(String placement_id);

    /**
     * Removes sources for every placement, not just one.
     */
    @Query("delete from table_ad_source")
    void deleteAllSources();

    // ---------------------------AdEventUploading---------------------------
    @Insert(onConflict = REPLACE)
    void insertEventUploading(AdEventUploading event);

    /**
     * Oldest row first. Each row keeps its _id, so an event that has been sent can be removed with
     * deleteEventUploading(id).
     */
    @Query("select * from table_ad_event_uploading order by _id asc")
    List<AdEventUploading> findAllEventUploading();

    @Query("delete from table_ad_event_uploading where _id = :id")
    void deleteEventUploading(long id);

    // ---------------------------AdSourceShow---------------------------
    @Insert(onConflict = REPLACE)
    void insertSourceShow(AdSourceShow adSourceShow);

    /**
     * The key is the pair of source id and placement id; there is no unique constraint, so
     * duplicate pairs are possible and only one is returned.
     */
    @Query("select * from table_ad_source_show where app_ad_source_id=:app_ad_source_id and placement_id=:placement_id")
    AdSourceShow findSourceShow(String app_ad_source_id, String placement_id);

    /**
     * Strictly older rows are removed: with a cutoff of 5000, a row last shown at 4999 goes, while
     * one shown at 5000 stays.
     */
    @Query("delete from table_ad_source_show where last_show_time < :time")
    void deleteOldSourceShows(long time);

    @Query("delete from table_ad_source_show")
    void deleteSourceShows();

    @Update
    void updateSourceShow(AdSourceShow adSourceShow);

}
