/*
 * Persists and reads the ad module's local state through Room, using SQLite tables for ad sources,
 * per-source show counters, polling positions, custom ad info and queued upload events. Insert and
 * update adapters map each entity's getters onto positional statement parameters. Query methods
 * bind their arguments, open a cursor, copy columns back through setters, and then close the
 * cursor and release the pooled query. Every write runs inside a
 * beginTransaction/setTransactionSuccessful/endTransaction bracket, so a failure rolls back that
 * call's changes. Three nested objects of a custom info row are held as Gson JSON text and decoded
 * again on read.
 */
package com.zalnezo.ad.db.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import ads.dao.AdDao;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdEventAction;
import ads.entity.AdEventUploading;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;
import ads.entity.AdPollingInfo;
import ads.model.AdBaseInfo;
import ads.model.AdConversionInfo;
import ads.model.AdMaterialInfo;
import app.log.ArrowLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO implementation. All adapters and shared delete statements are built once in the
 * constructor and reused for the life of the instance, so each SQL string is compiled lazily and
 * then recycled rather than rebuilt per call.
 */
public final class AdDao_Impl implements AdDao {
    /**
     * Every method goes through this database: it supplies the transaction calls, the thread
     * assertion and the cursor queries. No method opens its own connection.
     */
    public final RoomDatabase database;
    /**
     * Batch insert adapter for table_ad_source, driven only by insertSources with a whole list at
     * once.
     */
    public final EntityInsertionAdapter<AdSourceEntity> adSourceInsertionAdapter;
    /**
     * Insert-or-replace adapter for table_ad_source_show, used by insertSourceShow;
     * updateSourceShow uses the separate update adapter below instead.
     */
    public final EntityInsertionAdapter<AdSourceShow> adSourceShowInsertionAdapter;
    /**
     * Used only by insertCustomAdInfo. Its type parameter, not its name, shows that it writes
     * AdCustomInfoEntity rows.
     */
    public final EntityInsertionAdapter<AdCustomInfoEntity> adEventActionInsertionAdapter;
    /**
     * Insert-or-replace adapter for table_polling_info, used by insertPollingInfo;
     * updatePollingInfo uses pollingInfoUpdateAdapter instead.
     */
    public final EntityInsertionAdapter<AdPollingInfo> pollingInfoInsertionAdapter;
    /**
     * Adds one queued event row per call to insertEventUploading; rows leave again through
     * deleteEventUploading.
     */
    public final EntityInsertionAdapter<AdEventUploading> adEventUploadingInsertionAdapter;
    /**
     * Updates an existing show row matched by its _id, used by updateSourceShow.
     */
    public final EntityDeletionOrUpdateAdapter<AdSourceShow> adSourceShowUpdateAdapter;
    /**
     * Updates an existing polling row matched by its _id, used by updatePollingInfo.
     */
    public final EntityDeletionOrUpdateAdapter<AdPollingInfo> pollingInfoUpdateAdapter;
    /**
     * Parameterless statement that empties table_ad_source, run by deleteAllSources.
     */
    public final SharedSQLiteStatement deleteAllAdSourcesStatement;
    /**
     * Takes one time bound and removes show rows older than it, run by deleteOldSourceShows.
     */
    public final SharedSQLiteStatement deleteExpiredShowsStatement;
    /**
     * Parameterless statement that empties table_ad_source_show, run by deleteSourceShows.
     */
    public final SharedSQLiteStatement deleteAllShowsStatement;
    /**
     * Takes one time bound and removes custom info rows whose valid_time is below it, run by
     * deleteExpiredCustomAdInfo.
     */
    public final SharedSQLiteStatement deleteExpiredCustomInfoStatement;
    /**
     * Takes one id and removes that single queued event, run by deleteEventUploading.
     */
    public final SharedSQLiteStatement deleteAdEventUploadingStatement;

    /**
     * Only builds objects; the SQL strings are handed out through createQuery when a statement is
     * first acquired, so construction itself touches no tables.
     */
    public AdDao_Impl(RoomDatabase db) {
        database = db;
        // Binds all 28 columns of an ad source in the exact order of the column list in
        // createQuery; adding or moving a column means renumbering every later index in both
        // places.
        adSourceInsertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdSourceEntity sourceEntity = (AdSourceEntity) o;
                // The id goes through nullif(?, 0) in the SQL, so an entity whose id is still 0 is
                // inserted with NULL for _id, which lets SQLite choose a fresh row id when _id is
                // the integer primary key; a non-zero id targets that exact row.
                statement.bindLong(1, sourceEntity.getId());
                // Android's SQLite binding does not accept a null string in bindString, so each
                // nullable text field is checked and bound as SQL NULL instead.
                if (sourceEntity.getMainPlacementId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, sourceEntity.getMainPlacementId());
                }
                if (sourceEntity.getPlacementId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, sourceEntity.getPlacementId());
                }
                if (sourceEntity.getPlacementName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, sourceEntity.getPlacementName());
                }
                statement.bindLong(5, sourceEntity.getPlacementType());
                // Booleans are stored as 1 or 0; the find methods turn them back with "!= 0", and
                // findMainSources and findBackupSources filter on these exact values.
                statement.bindLong(6, (long) (sourceEntity.isPreload() ? 1 : 0));
                statement.bindLong(7, sourceEntity.getIndexInAdsLevel());
                statement.bindLong(8, (long) (sourceEntity.isInBackup() ? 1 : 0));
                statement.bindLong(9, sourceEntity.getBackupRule());
                statement.bindLong(10, sourceEntity.getIndexInSourceList());
                statement.bindLong(11, (long) (sourceEntity.isInGroup() ? 1 : 0));
                statement.bindLong(12, sourceEntity.getGroupRule());
                if (sourceEntity.getGroupRuleExtra() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, sourceEntity.getGroupRuleExtra());
                }
                statement.bindLong(14, sourceEntity.getIndexInGroup());
                if (sourceEntity.getUnitId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, sourceEntity.getUnitId());
                }
                statement.bindLong(16, sourceEntity.getAdsourceFirmId());
                if (sourceEntity.getAdsourceAppId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, sourceEntity.getAdsourceAppId());
                }
                if (sourceEntity.getAdsourceAppKey() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, sourceEntity.getAdsourceAppKey());
                }
                if (sourceEntity.getAdsourceAppSecret() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, sourceEntity.getAdsourceAppSecret());
                }
                if (sourceEntity.getAdsourceUnitId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, sourceEntity.getAdsourceUnitId());
                }
                if (sourceEntity.getAdsourceName() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, sourceEntity.getAdsourceName());
                }
                statement.bindLong(22, sourceEntity.getAdsourceAdType());
                statement.bindLong(23, sourceEntity.getPriority());
                statement.bindLong(24, sourceEntity.getDailyShowLimit());
                statement.bindLong(25, sourceEntity.getHourlyShowLimit());
                statement.bindLong(26, sourceEntity.getShowInterval());
                statement.bindLong(27, (long) (sourceEntity.isCustomAd() ? 1 : 0));
                if (sourceEntity.getCustomAdUrl() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, sourceEntity.getCustomAdUrl());
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row whose _id, or any other unique key the table has,
                // already exists is deleted and written again with all 28 values, not merged field
                // by field.
                return "INSERT OR REPLACE INTO `table_ad_source` (`_id`,`main_placement_id`,`placement_id`,`placement_name`,`placement_type`,`preload`,`index_in_ads_level`,`is_in_backup`,`backup_rule`,`index_in_source_list`,`is_in_group`,`group_rule`,`group_rule_extra`,`index_in_group`,`unit_id`,`adsource_firm_id`,`adsource_app_id`,`adsource_app_key`,`adsource_app_secret`,`adsource_unit_id`,`adsource_name`,`adsource_ad_type`,`priority`,`daily_show_limit`,`hourly_show_limit`,`show_interval`,`is_custom_ad`,`custom_ad_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        adSourceShowInsertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdSourceShow sourceShow = (AdSourceShow) o;
                // As with the other adapters, an id of 0 becomes NULL through nullif, so a fresh
                // AdSourceShow gets a new row while one loaded by findSourceShow replaces its own
                // row.
                statement.bindLong(1, sourceShow.getId());
                if (sourceShow.getAppAdSourceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, sourceShow.getAppAdSourceId());
                }
                if (sourceShow.getPlacementId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, sourceShow.getPlacementId());
                }
                // Counters and times are copied as raw longs; this class never checks them against
                // the limits held in table_ad_source.
                statement.bindLong(4, sourceShow.getDailyShowCount());
                statement.bindLong(5, sourceShow.getLastDailyShowTime());
                statement.bindLong(6, sourceShow.getHourlyShowUpperCount());
                statement.bindLong(7, sourceShow.getLastHourShowTime());
                statement.bindLong(8, sourceShow.getLastShowTime());
            }

            @Override
            public String createQuery() {
                // Eight parameters, matched one to one with the binds above; REPLACE overwrites a
                // whole existing row with the same key.
                return "INSERT OR REPLACE INTO `table_ad_source_show` (`_id`,`app_ad_source_id`,`placement_id`,`daily_show_count`,`last_daily_show_time`,`hourly_show_upper_count`,`last_hour_show_time`,`last_show_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdEventAction adEventAction = (AdEventAction) o;
                statement.bindLong(1, adEventAction.getId());
                if (adEventAction.getPlacementId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, adEventAction.getPlacementId());
                }
                if (adEventAction.getAppAdSourceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, adEventAction.getAppAdSourceId());
                }
                statement.bindLong(4, adEventAction.getAction());
                statement.bindLong(5, adEventAction.getActionTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_ad_event_action` (`_id`,`placement_id`,`app_ad_source_id`,`action`,`actionTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // Writes AdCustomInfoEntity rows into table_ad_custom_info. The three nested objects are stored
        // as Gson JSON text in columns 5 to 7, and a null object is stored as SQL NULL.
        adEventActionInsertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdCustomInfoEntity customInfo = (AdCustomInfoEntity) o;
                statement.bindLong(1, customInfo.getId());
                // valid_time is the value that findCustomAdInfo compares with ">=" and
                // deleteExpiredCustomAdInfo compares with "<".
                statement.bindLong(2, customInfo.getValidTime());
                if (customInfo.getAppAdSourceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, customInfo.getAppAdSourceId());
                }
                if (customInfo.getPlacementId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, customInfo.getPlacementId());
                }
                AdBaseInfo adBaseInfo = customInfo.getAdBaseInfo();
                // Starts as null so that a failed or skipped material conversion falls through to
                // SQL NULL without a separate assignment in the catch block.
                String adMaterialInfoJson = null;
                String adBaseInfoJsonValue;
                if (adBaseInfo != null) {
                    // A serialization failure is logged and the column is written as NULL, so the
                    // insert still completes with that object missing instead of throwing out of
                    // the transaction.
                    try {
                        // A new Gson instance is created for each conversion; the JSON form
                        // written here is what findCustomAdInfo parses back into the same class.
                        adBaseInfoJsonValue = new Gson().toJson(adBaseInfo);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("fromADBaseInfo Error:", e);
                        e.printStackTrace();
                        adBaseInfoJsonValue = null;
                    }
                } else {
                    adBaseInfoJsonValue = null;
                }
                if (adBaseInfoJsonValue == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, adBaseInfoJsonValue);
                }
                AdConversionInfo adConversionInfo = customInfo.getAdConversionInfo();
                String adConversionInfoJson;
                if (adConversionInfo != null) {
                    try {
                        adConversionInfoJson = new Gson().toJson(adConversionInfo);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("fromADConversionInfo Error:", e);
                        e.printStackTrace();
                        adConversionInfoJson = null;
                    }
                } else {
                    adConversionInfoJson = null;
                }
                if (adConversionInfoJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, adConversionInfoJson);
                }
                AdMaterialInfo adMaterialInfo = customInfo.getAdMaterialInfo();
                if (adMaterialInfo != null) {
                    try {
                        adMaterialInfoJson = new Gson().toJson(adMaterialInfo);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("fromADMaterialInfo Error:", e);
                        e.printStackTrace();
                    }
                }
                if (adMaterialInfoJson == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, adMaterialInfoJson);
                }
            }

            @Override
            public String createQuery() {
                // Seven parameters: id, validity time, two key strings and three JSON text columns
                // in the order bound above.
                return "INSERT OR REPLACE INTO `table_ad_custom_info` (`_id`,`valid_time`,`app_ad_source_id`,`placement_id`,`ad_base_info`,`ad_conversion_info`,`ad_material_info`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // Polling rows keep a last index and a group index string for a main placement;
        // findPollingInfo later selects by main_placement_id.
        pollingInfoInsertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdPollingInfo pollingInfo = (AdPollingInfo) o;
                statement.bindLong(1, pollingInfo.getId());
                if (pollingInfo.getMainPlacementId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, pollingInfo.getMainPlacementId());
                }
                statement.bindLong(3, pollingInfo.getLastIndexInAds());
                if (pollingInfo.getGroupIndexInfo() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, pollingInfo.getGroupIndexInfo());
                }
                // The update time is stored as a plain long and not interpreted anywhere in this
                // class.
                statement.bindLong(5, pollingInfo.getLastUpdateTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_polling_info` (`_id`,`main_placement_id`,`last_index_in_ads`,`group_index_info`,`last_update_time`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // Each queued event keeps a name, a value string and a timestamp; findAllEventUploading
        // returns them in _id order.
        adEventUploadingInsertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdEventUploading eventUploading = (AdEventUploading) o;
                // An id of 0 becomes NULL through nullif, so new events get fresh ids that grow in
                // insertion order when _id is the integer primary key.
                statement.bindLong(1, eventUploading.getId());
                if (eventUploading.getEventName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, eventUploading.getEventName());
                }
                if (eventUploading.getEventValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, eventUploading.getEventValue());
                }
                statement.bindLong(4, eventUploading.getEventTs());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_ad_event_uploading` (`_id`,`event_name`,`event_value`,`event_ts`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        // Update adapter for show rows. It binds nine parameters: eight SET values followed by the
        // id again for the WHERE clause.
        adSourceShowUpdateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdSourceShow sourceShow = (AdSourceShow) o;
                statement.bindLong(1, sourceShow.getId());
                if (sourceShow.getAppAdSourceId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, sourceShow.getAppAdSourceId());
                }
                if (sourceShow.getPlacementId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, sourceShow.getPlacementId());
                }
                statement.bindLong(4, sourceShow.getDailyShowCount());
                statement.bindLong(5, sourceShow.getLastDailyShowTime());
                statement.bindLong(6, sourceShow.getHourlyShowUpperCount());
                statement.bindLong(7, sourceShow.getLastHourShowTime());
                statement.bindLong(8, sourceShow.getLastShowTime());
                // The id is bound a second time as the ninth parameter to pick the row; with an id
                // that no row has, the update changes nothing and raises no error.
                statement.bindLong(9, sourceShow.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement and throw, which then
                // rolls back the surrounding transaction in updateSourceShow.
                return "UPDATE OR ABORT `table_ad_source_show` SET `_id` = ?,`app_ad_source_id` = ?,`placement_id` = ?,`daily_show_count` = ?,`last_daily_show_time` = ?,`hourly_show_upper_count` = ?,`last_hour_show_time` = ?,`last_show_time` = ? WHERE `_id` = ?";
            }
        };
        // Same pattern as the show update: five SET values, then the id again for the WHERE
        // clause.
        pollingInfoUpdateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AdPollingInfo pollingInfo = (AdPollingInfo) o;
                statement.bindLong(1, pollingInfo.getId());
                if (pollingInfo.getMainPlacementId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, pollingInfo.getMainPlacementId());
                }
                statement.bindLong(3, pollingInfo.getLastIndexInAds());
                if (pollingInfo.getGroupIndexInfo() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, pollingInfo.getGroupIndexInfo());
                }
                statement.bindLong(5, pollingInfo.getLastUpdateTime());
                // Sixth parameter: the id that selects the row to overwrite; an id of 0 only
                // matches a row whose _id is 0.
                statement.bindLong(6, pollingInfo.getId());
            }

            @Override
            public String createQuery() {
                // Writes every column, so fields left unset on the passed object replace the
                // stored values with their current, possibly default, contents.
                return "UPDATE OR ABORT `table_polling_info` SET `_id` = ?,`main_placement_id` = ?,`last_index_in_ads` = ?,`group_index_info` = ?,`last_update_time` = ? WHERE `_id` = ?";
            }
        };
        // Shared statements are compiled once and handed out through acquire and release, so every
        // method that uses one must release it in finally.
        deleteAllAdSourcesStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_source";
            }
        };
        // Strict comparison: with a bound value of 5000, a row whose last_show_time is 4999 is
        // deleted and one at 5000 is kept.
        deleteExpiredShowsStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_source_show where last_show_time < ?";
            }
        };
        deleteAllShowsStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_source_show";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_event_action where _id <= ?";
            }
        };
        // Strict "<" here against ">=" in findCustomAdInfo means the two calls never overlap: a
        // row is either still found or removable, never both.
        deleteExpiredCustomInfoStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_custom_info where valid_time < ?";
            }
        };
        // Deletes by exact id, so removing an id twice or an unknown id leaves the table
        // unchanged.
        deleteAdEventUploadingStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from table_ad_event_uploading where _id = ?";
            }
        };
    }

    @Override
    public AdSourceShow findSourceShow(String appAdSourceId, String placementId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_ad_source_show where app_ad_source_id=? and placement_id=?", 2);
        if (appAdSourceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appAdSourceId);
        }
        if (placementId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, placementId);
        }
        // Room throws if this blocking call is made while a suspending transaction is active,
        // instead of letting it run on a connection outside that transaction.
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        AdSourceShow sourceShow = null;
        // The two trailing arguments ask for no cursor copy and pass no cancellation signal, so
        // the query runs to completion on the calling thread.
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            // Column positions are looked up by name and the lookup throws when a column is
            // missing, so a schema that lacks any of these names fails before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "app_ad_source_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "daily_show_count");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "last_daily_show_time");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "hourly_show_upper_count");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "last_hour_show_time");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "last_show_time");
            // Only the first row is read; the query has no ORDER BY, so if several rows share the
            // pair, which one comes back is left to SQLite.
            if (cursor.moveToFirst()) {
                sourceShow = new AdSourceShow();
                sourceShow.setId(cursor.getLong(columnIndexOrThrow));
                sourceShow.setAppAdSourceId(cursor.getString(columnIndexOrThrow2));
                sourceShow.setPlacementId(cursor.getString(columnIndexOrThrow3));
                sourceShow.setDailyShowCount(cursor.getInt(columnIndexOrThrow4));
                sourceShow.setLastDailyShowTime(cursor.getLong(columnIndexOrThrow5));
                sourceShow.setHourlyShowUpperCount(cursor.getInt(columnIndexOrThrow6));
                sourceShow.setLastHourShowTime(cursor.getLong(columnIndexOrThrow7));
                sourceShow.setLastShowTime(cursor.getLong(columnIndexOrThrow8));
            }
        } finally {
            // The cursor is closed and the query is returned to Room's shared pool even when
            // reading fails; the query object must not be touched after release.
            cursor.close();
            query.release();
        }
        return sourceShow;
    }

    @Override
    public void insertPollingInfo(AdPollingInfo pollingInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            pollingInfoInsertionAdapter.insert(pollingInfo);
            // Marking success before endTransaction is what commits the write; if insert throws,
            // this is skipped and endTransaction rolls the change back.
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public AdPollingInfo findPollingInfo(String mainPlacementId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_polling_info where main_placement_id = ?", 1);
        if (mainPlacementId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mainPlacementId);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        AdPollingInfo pollingInfo = null;
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "main_placement_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "last_index_in_ads");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "group_index_info");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "last_update_time");
            if (cursor.moveToFirst()) {
                pollingInfo = new AdPollingInfo();
                // The id is read with getInt, so values outside the int range would not come back
                // intact in the entity.
                pollingInfo.setId(cursor.getInt(columnIndexOrThrow));
                pollingInfo.setMainPlacementId(cursor.getString(columnIndexOrThrow2));
                pollingInfo.setLastIndexInAds(cursor.getInt(columnIndexOrThrow3));
                pollingInfo.setGroupIndexInfo(cursor.getString(columnIndexOrThrow4));
                pollingInfo.setLastUpdateTime(cursor.getLong(columnIndexOrThrow5));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return pollingInfo;
    }

    @Override
    public AdCustomInfoEntity findCustomAdInfo(String placementId, String appAdSourceId, long validTime) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_ad_custom_info where placement_id == ? and app_ad_source_id == ? and valid_time >= ?", 3);
        if (placementId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, placementId);
        }
        if (appAdSourceId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, appAdSourceId);
        }
        query.bindLong(3, validTime);
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        // Declared outside the row block so that a failed or absent material conversion leaves
        // null in the entity without a separate else branch.
        AdMaterialInfo materialInfo = null;
        AdCustomInfoEntity customInfo = null;
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "valid_time");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "app_ad_source_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "ad_base_info");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "ad_conversion_info");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "ad_material_info");
            if (cursor.moveToFirst()) {
                customInfo = new AdCustomInfoEntity();
                customInfo.setId(cursor.getLong(columnIndexOrThrow));
                customInfo.setValidTime(cursor.getLong(columnIndexOrThrow2));
                customInfo.setAppAdSourceId(cursor.getString(columnIndexOrThrow3));
                customInfo.setPlacementId(cursor.getString(columnIndexOrThrow4));
                // Each JSON column is decoded on its own; a NULL column or a parse error gives a
                // null field while the rest of the entity is still returned.
                String baseInfoJson = cursor.getString(columnIndexOrThrow5);
                AdBaseInfo adBaseInfo;
                if (baseInfoJson != null) {
                    try {
                        // Parsing back with the same class that was serialized on insert, so
                        // changing a model class changes how older stored JSON is read.
                        adBaseInfo = new Gson().fromJson(baseInfoJson, AdBaseInfo.class);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("toADBaseInfo Error:", e);
                        e.printStackTrace();
                        adBaseInfo = null;
                    }
                } else {
                    adBaseInfo = null;
                }
                customInfo.setAdBaseInfo(adBaseInfo);
                String conversionInfoJson = cursor.getString(columnIndexOrThrow6);
                AdConversionInfo adConversionInfo;
                if (conversionInfoJson != null) {
                    try {
                        adConversionInfo = new Gson().fromJson(conversionInfoJson, AdConversionInfo.class);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("toADConversionInfo Error:", e);
                        e.printStackTrace();
                        adConversionInfo = null;
                    }
                } else {
                    adConversionInfo = null;
                }
                customInfo.setAdConversionInfo(adConversionInfo);
                String materialInfoJson = cursor.getString(columnIndexOrThrow7);
                if (materialInfoJson != null) {
                    try {
                        materialInfo = new Gson().fromJson(materialInfoJson, AdMaterialInfo.class);
                    } catch (Exception e) {
                        ArrowLogger.errorWithThrowable("toADMaterialInfo Error:", e);
                        e.printStackTrace();
                    }
                }
                customInfo.setAdMaterialInfo(materialInfo);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return customInfo;
    }

    @Override
    public void insertCustomAdInfo(AdCustomInfoEntity customInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            adEventActionInsertionAdapter.insert(customInfo);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteSourceShows() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it stays owned by this call until the transaction has fully ended.
        SupportSQLiteStatement stmt = this.deleteAllShowsStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllShowsStatement.release(stmt);
        }
    }

    @Override
    public void deleteExpiredCustomAdInfo(long validTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteExpiredCustomInfoStatement.acquire();
        // The single parameter is rebound on each acquire, so a reused statement never keeps the
        // previous call's bound value.
        stmt.bindLong(1, validTime);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteExpiredCustomInfoStatement.release(stmt);
        }
    }

    @Override
    public void insertEventUploading(AdEventUploading eventUploading) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            adEventUploadingInsertionAdapter.insert(eventUploading);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AdEventUploading> findAllEventUploading() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_ad_event_uploading order by _id asc", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        ArrayList<AdEventUploading> list;
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "event_name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "event_value");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "event_ts");
            // The list is sized from the cursor's row count, so it is filled with no resizing in
            // the loop that follows.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AdEventUploading eventUploading = new AdEventUploading();
                eventUploading.setId(cursor.getLong(columnIndexOrThrow));
                eventUploading.setEventName(cursor.getString(columnIndexOrThrow2));
                eventUploading.setEventValue(cursor.getString(columnIndexOrThrow3));
                eventUploading.setEventTs(cursor.getLong(columnIndexOrThrow4));
                list.add(eventUploading);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertSources(List<AdSourceEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            adSourceInsertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteOldSourceShows(long lastShowTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteExpiredShowsStatement.acquire();
        stmt.bindLong(1, lastShowTime);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteExpiredShowsStatement.release(stmt);
        }
    }

    @Override
    public void deleteEventUploading(long id) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteAdEventUploadingStatement.acquire();
        stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdEventUploadingStatement.release(stmt);
        }
    }

    @Override
    public void deleteAllSources() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteAllAdSourcesStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdSourcesStatement.release(stmt);
        }
    }

    @Override
    public List<AdSourceEntity> findBackupSources(String mainPlacementId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_ad_source where main_placement_id=? and is_in_backup = 1 order by _id asc", 1);
        if (mainPlacementId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mainPlacementId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        ArrayList<AdSourceEntity> list;
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "main_placement_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "preload");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_ads_level");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "is_in_backup");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "backup_rule");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_source_list");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_in_group");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "group_rule");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "group_rule_extra");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_group");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "unit_id");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_firm_id");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_id");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_key");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_secret");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_unit_id");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_name");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_ad_type");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "daily_show_limit");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "hourly_show_limit");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "show_interval");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "is_custom_ad");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "custom_ad_url");
            // An empty result gives an empty list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AdSourceEntity sourceEntity = new AdSourceEntity();
                // As in findPollingInfo, the id comes back through getInt while the insert adapter
                // binds it as a long.
                sourceEntity.setId(cursor.getInt(columnIndexOrThrow));
                sourceEntity.setMainPlacementId(cursor.getString(columnIndexOrThrow2));
                sourceEntity.setPlacementId(cursor.getString(columnIndexOrThrow3));
                sourceEntity.setPlacementName(cursor.getString(columnIndexOrThrow4));
                sourceEntity.setPlacementType(cursor.getInt(columnIndexOrThrow5));
                // Integer columns become booleans by "!= 0", so any non-zero stored value reads as
                // true.
                sourceEntity.setPreload(cursor.getInt(columnIndexOrThrow6) != 0);
                sourceEntity.setIndexInAdsLevel(cursor.getInt(columnIndexOrThrow7));
                sourceEntity.setInBackup(cursor.getInt(columnIndexOrThrow8) != 0);
                sourceEntity.setBackupRule(cursor.getInt(columnIndexOrThrow9));
                sourceEntity.setIndexInSourceList(cursor.getInt(columnIndexOrThrow10));
                sourceEntity.setInGroup(cursor.getInt(columnIndexOrThrow11) != 0);
                sourceEntity.setGroupRule(cursor.getInt(columnIndexOrThrow12));
                sourceEntity.setGroupRuleExtra(cursor.getString(columnIndexOrThrow13));
                sourceEntity.setIndexInGroup(cursor.getInt(columnIndexOrThrow14));
                sourceEntity.setUnitId(cursor.getString(columnIndexOrThrow15));
                sourceEntity.setAdsourceFirmId(cursor.getInt(columnIndexOrThrow16));
                sourceEntity.setAdsourceAppId(cursor.getString(columnIndexOrThrow17));
                sourceEntity.setAdsourceAppKey(cursor.getString(columnIndexOrThrow18));
                sourceEntity.setAdsourceAppSecret(cursor.getString(columnIndexOrThrow19));
                sourceEntity.setAdsourceUnitId(cursor.getString(columnIndexOrThrow20));
                sourceEntity.setAdsourceName(cursor.getString(columnIndexOrThrow21));
                sourceEntity.setAdsourceAdType(cursor.getInt(columnIndexOrThrow22));
                sourceEntity.setPriority(cursor.getInt(columnIndexOrThrow23));
                sourceEntity.setDailyShowLimit(cursor.getInt(columnIndexOrThrow24));
                sourceEntity.setHourlyShowLimit(cursor.getInt(columnIndexOrThrow25));
                sourceEntity.setShowInterval(cursor.getInt(columnIndexOrThrow26));
                sourceEntity.setCustomAd(cursor.getInt(columnIndexOrThrow27) != 0);
                sourceEntity.setCustomAdUrl(cursor.getString(columnIndexOrThrow28));
                list.add(sourceEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertSourceShow(AdSourceShow sourceShow) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            adSourceShowInsertionAdapter.insert(sourceShow);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updatePollingInfo(AdPollingInfo pollingInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            pollingInfoUpdateAdapter.handle(pollingInfo);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateSourceShow(AdSourceShow sourceShow) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            adSourceShowUpdateAdapter.handle(sourceShow);
            database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AdSourceEntity> findMainSources(String mainPlacementId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from table_ad_source where main_placement_id=? and is_in_backup = 0 order by _id asc", 1);
        if (mainPlacementId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mainPlacementId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        ArrayList<AdSourceEntity> list;
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "main_placement_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "placement_type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "preload");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_ads_level");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "is_in_backup");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "backup_rule");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_source_list");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "is_in_group");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "group_rule");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "group_rule_extra");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "index_in_group");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "unit_id");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_firm_id");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_id");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_key");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_app_secret");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_unit_id");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_name");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "adsource_ad_type");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "daily_show_limit");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "hourly_show_limit");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "show_interval");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "is_custom_ad");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "custom_ad_url");
            // Rows are copied one by one in cursor order, so the ascending _id order of the query
            // is kept in the returned list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AdSourceEntity sourceEntity = new AdSourceEntity();
                sourceEntity.setId(cursor.getInt(columnIndexOrThrow));
                sourceEntity.setMainPlacementId(cursor.getString(columnIndexOrThrow2));
                sourceEntity.setPlacementId(cursor.getString(columnIndexOrThrow3));
                sourceEntity.setPlacementName(cursor.getString(columnIndexOrThrow4));
                sourceEntity.setPlacementType(cursor.getInt(columnIndexOrThrow5));
                sourceEntity.setPreload(cursor.getInt(columnIndexOrThrow6) != 0);
                sourceEntity.setIndexInAdsLevel(cursor.getInt(columnIndexOrThrow7));
                sourceEntity.setInBackup(cursor.getInt(columnIndexOrThrow8) != 0);
                sourceEntity.setBackupRule(cursor.getInt(columnIndexOrThrow9));
                sourceEntity.setIndexInSourceList(cursor.getInt(columnIndexOrThrow10));
                sourceEntity.setInGroup(cursor.getInt(columnIndexOrThrow11) != 0);
                sourceEntity.setGroupRule(cursor.getInt(columnIndexOrThrow12));
                sourceEntity.setGroupRuleExtra(cursor.getString(columnIndexOrThrow13));
                sourceEntity.setIndexInGroup(cursor.getInt(columnIndexOrThrow14));
                sourceEntity.setUnitId(cursor.getString(columnIndexOrThrow15));
                sourceEntity.setAdsourceFirmId(cursor.getInt(columnIndexOrThrow16));
                sourceEntity.setAdsourceAppId(cursor.getString(columnIndexOrThrow17));
                sourceEntity.setAdsourceAppKey(cursor.getString(columnIndexOrThrow18));
                sourceEntity.setAdsourceAppSecret(cursor.getString(columnIndexOrThrow19));
                sourceEntity.setAdsourceUnitId(cursor.getString(columnIndexOrThrow20));
                sourceEntity.setAdsourceName(cursor.getString(columnIndexOrThrow21));
                sourceEntity.setAdsourceAdType(cursor.getInt(columnIndexOrThrow22));
                sourceEntity.setPriority(cursor.getInt(columnIndexOrThrow23));
                sourceEntity.setDailyShowLimit(cursor.getInt(columnIndexOrThrow24));
                sourceEntity.setHourlyShowLimit(cursor.getInt(columnIndexOrThrow25));
                sourceEntity.setShowInterval(cursor.getInt(columnIndexOrThrow26));
                sourceEntity.setCustomAd(cursor.getInt(columnIndexOrThrow27) != 0);
                sourceEntity.setCustomAdUrl(cursor.getString(columnIndexOrThrow28));
                list.add(sourceEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }
}
