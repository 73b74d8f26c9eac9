/*
 * Defines the SQLite schema of six ad-related tables for Room and handles creating, dropping,
 * validating and clearing them, and it hands out the single data access object. Room calls
 * createOpenHelper to build the open helper. Its RoomOpenHelper delegate creates the tables on a
 * fresh file, checks an existing file against the expected column layouts, and records the opened
 * connection for the invalidation tracker. createInvalidationTracker registers the same six table
 * names so observers hear about writes, and clearAllTables empties them in one transaction.
 * getAdDao lazily builds one AdDao_Impl bound to this database and returns that same instance on
 * later calls.
 */
package com.zalnezo.ad.db.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ads.dao.AdDao;
import com.zalnezo.ad.db.db.dao.AdDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class whose members the Room runtime calls. Every table name appears in five
 * places (createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker,
 * clearAllTables), so adding or renaming a table means editing each list in step.
 */
public final class ArrowADDatabase_Impl extends ArrowADDatabase {
  /**
   * Cached DAO, declared volatile so that the unlocked null check in getAdDao sees a fully built
   * instance that another thread published inside the lock.
   */
  public volatile AdDao _adDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version RoomOpenHelper compares with the version stored in the file
    // to choose between creating, migrating or just opening. The two hash strings closing this
    // call are the identity hash and the legacy hash. The first equals the value createAllTables
    // writes into room_master_table, which lets RoomOpenHelper notice a schema change made without
    // a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE statement must agree with the column set checked in onValidateSchema. A NOT
        // NULL column here is declared with notNull true there, and a TEXT column without NOT NULL
        // is nullable on both sides. For example, placement_type is INTEGER NOT NULL here and
        // notNull true below. AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_ad_source` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `main_placement_id` TEXT, `placement_id` TEXT, `placement_name` TEXT, `placement_type` INTEGER NOT NULL, `preload` INTEGER NOT NULL, `index_in_ads_level` INTEGER NOT NULL, `is_in_backup` INTEGER NOT NULL, `backup_rule` INTEGER NOT NULL, `index_in_source_list` INTEGER NOT NULL, `is_in_group` INTEGER NOT NULL, `group_rule` INTEGER NOT NULL, `group_rule_extra` TEXT, `index_in_group` INTEGER NOT NULL, `unit_id` TEXT, `adsource_firm_id` INTEGER NOT NULL, `adsource_app_id` TEXT, `adsource_app_key` TEXT, `adsource_app_secret` TEXT, `adsource_unit_id` TEXT, `adsource_name` TEXT, `adsource_ad_type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `daily_show_limit` INTEGER NOT NULL, `hourly_show_limit` INTEGER NOT NULL, `show_interval` INTEGER NOT NULL, `is_custom_ad` INTEGER NOT NULL, `custom_ad_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_ad_source_show` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_ad_source_id` TEXT, `placement_id` TEXT, `daily_show_count` INTEGER NOT NULL, `last_daily_show_time` INTEGER NOT NULL, `hourly_show_upper_count` INTEGER NOT NULL, `last_hour_show_time` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_ad_event_action` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `placement_id` TEXT, `app_ad_source_id` TEXT, `action` INTEGER NOT NULL, `actionTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_ad_custom_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `valid_time` INTEGER NOT NULL, `app_ad_source_id` TEXT, `placement_id` TEXT, `ad_base_info` TEXT, `ad_conversion_info` TEXT, `ad_material_info` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_polling_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `main_placement_id` TEXT, `last_index_in_ads` INTEGER NOT NULL, `group_index_info` TEXT, `last_update_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_ad_event_uploading` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_name` TEXT, `event_value` TEXT, `event_ts` INTEGER NOT NULL)");
        // room_master_table holds the schema hash. IF NOT EXISTS, together with INSERT OR REPLACE
        // keyed on the fixed id 42, keeps it at a single row even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2632e3f4d1b6ca50f6deb4bca97d2bcf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six data tables are dropped. room_master_table stays in place, and its hash row
        // is overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `table_ad_source`");
        _db.execSQL("DROP TABLE IF EXISTS `table_ad_source_show`");
        _db.execSQL("DROP TABLE IF EXISTS `table_ad_event_action`");
        _db.execSQL("DROP TABLE IF EXISTS `table_ad_custom_info`");
        _db.execSQL("DROP TABLE IF EXISTS `table_polling_info`");
        _db.execSQL("DROP TABLE IF EXISTS `table_ad_event_uploading`");
        // Callbacks are told only after the drop so they can react to the lost data. A null list
        // means none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs once the tables exist, so registered callbacks can seed or inspect the new
        // database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored on the base class before the invalidation tracker is
        // initialized with it. User callbacks run last, so they see a database whose tracker is
        // already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step. It drops the FTS content sync triggers so migration
        // steps can change tables without those triggers firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 28 equals the number of columns put below, so the map holds them without
        // rehashing. Each Column takes the name, SQL type, notNull flag, primary-key position,
        // default value (none here) and origin. The key position is 1 only for _id and 0 for every
        // other column.
        final HashMap<String, TableInfo.Column> _columnsTableAdSource = new HashMap<String, TableInfo.Column>(28);
        _columnsTableAdSource.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("main_placement_id", new TableInfo.Column("main_placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("placement_id", new TableInfo.Column("placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("placement_name", new TableInfo.Column("placement_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("placement_type", new TableInfo.Column("placement_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("preload", new TableInfo.Column("preload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("index_in_ads_level", new TableInfo.Column("index_in_ads_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("is_in_backup", new TableInfo.Column("is_in_backup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("backup_rule", new TableInfo.Column("backup_rule", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("index_in_source_list", new TableInfo.Column("index_in_source_list", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("is_in_group", new TableInfo.Column("is_in_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("group_rule", new TableInfo.Column("group_rule", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("group_rule_extra", new TableInfo.Column("group_rule_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("index_in_group", new TableInfo.Column("index_in_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_firm_id", new TableInfo.Column("adsource_firm_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_app_id", new TableInfo.Column("adsource_app_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_app_key", new TableInfo.Column("adsource_app_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_app_secret", new TableInfo.Column("adsource_app_secret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_unit_id", new TableInfo.Column("adsource_unit_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_name", new TableInfo.Column("adsource_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("adsource_ad_type", new TableInfo.Column("adsource_ad_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("daily_show_limit", new TableInfo.Column("daily_show_limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("hourly_show_limit", new TableInfo.Column("hourly_show_limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("show_interval", new TableInfo.Column("show_interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("is_custom_ad", new TableInfo.Column("is_custom_ad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSource.put("custom_ad_url", new TableInfo.Column("custom_ad_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so the expected sets are empty. The existing
        // table must have none either for the comparison to succeed.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAdSource = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAdSource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAdSource = new TableInfo("table_ad_source", _columnsTableAdSource, _foreignKeysTableAdSource, _indicesTableAdSource);
        // TableInfo.read inspects the live table. If the table is missing, or any column's type,
        // nullability or key position differs, equals fails. The first failing table is then
        // reported with its expected and found layouts, and a false result stops the open.
        final TableInfo _existingTableAdSource = TableInfo.read(_db, "table_ad_source");
        if (! _infoTableAdSource.equals(_existingTableAdSource)) {
          return new RoomOpenHelper.ValidationResult(false, "table_ad_source(com.zalnezo.ad.db.db.entity.AdSourceEntity).\n"
                  + " Expected:\n" + _infoTableAdSource + "\n"
                  + " Found:\n" + _existingTableAdSource);
        }
        // The same check for the show-count table. Its capacity of 8 matches the eight columns put
        // below.
        final HashMap<String, TableInfo.Column> _columnsTableAdSourceShow = new HashMap<String, TableInfo.Column>(8);
        _columnsTableAdSourceShow.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("app_ad_source_id", new TableInfo.Column("app_ad_source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("placement_id", new TableInfo.Column("placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("daily_show_count", new TableInfo.Column("daily_show_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("last_daily_show_time", new TableInfo.Column("last_daily_show_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("hourly_show_upper_count", new TableInfo.Column("hourly_show_upper_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("last_hour_show_time", new TableInfo.Column("last_hour_show_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdSourceShow.put("last_show_time", new TableInfo.Column("last_show_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAdSourceShow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAdSourceShow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAdSourceShow = new TableInfo("table_ad_source_show", _columnsTableAdSourceShow, _foreignKeysTableAdSourceShow, _indicesTableAdSourceShow);
        final TableInfo _existingTableAdSourceShow = TableInfo.read(_db, "table_ad_source_show");
        if (! _infoTableAdSourceShow.equals(_existingTableAdSourceShow)) {
          return new RoomOpenHelper.ValidationResult(false, "table_ad_source_show(com.zalnezo.ad.db.db.entity.AdSourceShowInfo).\n"
                  + " Expected:\n" + _infoTableAdSourceShow + "\n"
                  + " Found:\n" + _existingTableAdSourceShow);
        }
        // Five columns. actionTime is camel case unlike its neighbours, so its name here and in
        // the CREATE statement must change together or validation fails.
        final HashMap<String, TableInfo.Column> _columnsTableAdEventAction = new HashMap<String, TableInfo.Column>(5);
        _columnsTableAdEventAction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventAction.put("placement_id", new TableInfo.Column("placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventAction.put("app_ad_source_id", new TableInfo.Column("app_ad_source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventAction.put("action", new TableInfo.Column("action", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventAction.put("actionTime", new TableInfo.Column("actionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAdEventAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAdEventAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAdEventAction = new TableInfo("table_ad_event_action", _columnsTableAdEventAction, _foreignKeysTableAdEventAction, _indicesTableAdEventAction);
        final TableInfo _existingTableAdEventAction = TableInfo.read(_db, "table_ad_event_action");
        if (! _infoTableAdEventAction.equals(_existingTableAdEventAction)) {
          return new RoomOpenHelper.ValidationResult(false, "table_ad_event_action(com.zalnezo.ad.db.db.entity.AdActionEntity).\n"
                  + " Expected:\n" + _infoTableAdEventAction + "\n"
                  + " Found:\n" + _existingTableAdEventAction);
        }
        // Seven columns. valid_time is the only NOT NULL column besides _id, so it alone carries
        // notNull true after the key.
        final HashMap<String, TableInfo.Column> _columnsTableAdCustomInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsTableAdCustomInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("valid_time", new TableInfo.Column("valid_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("app_ad_source_id", new TableInfo.Column("app_ad_source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("placement_id", new TableInfo.Column("placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("ad_base_info", new TableInfo.Column("ad_base_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("ad_conversion_info", new TableInfo.Column("ad_conversion_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdCustomInfo.put("ad_material_info", new TableInfo.Column("ad_material_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAdCustomInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAdCustomInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAdCustomInfo = new TableInfo("table_ad_custom_info", _columnsTableAdCustomInfo, _foreignKeysTableAdCustomInfo, _indicesTableAdCustomInfo);
        final TableInfo _existingTableAdCustomInfo = TableInfo.read(_db, "table_ad_custom_info");
        if (! _infoTableAdCustomInfo.equals(_existingTableAdCustomInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "table_ad_custom_info(com.zalnezo.ad.db.db.entity.AdCustomInfoEntity).\n"
                  + " Expected:\n" + _infoTableAdCustomInfo + "\n"
                  + " Found:\n" + _existingTableAdCustomInfo);
        }
        // Five columns. last_index_in_ads and last_update_time are the NOT NULL integers, and the
        // two TEXT columns stay nullable.
        final HashMap<String, TableInfo.Column> _columnsTablePollingInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsTablePollingInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePollingInfo.put("main_placement_id", new TableInfo.Column("main_placement_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePollingInfo.put("last_index_in_ads", new TableInfo.Column("last_index_in_ads", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePollingInfo.put("group_index_info", new TableInfo.Column("group_index_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePollingInfo.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePollingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePollingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablePollingInfo = new TableInfo("table_polling_info", _columnsTablePollingInfo, _foreignKeysTablePollingInfo, _indicesTablePollingInfo);
        final TableInfo _existingTablePollingInfo = TableInfo.read(_db, "table_polling_info");
        if (! _infoTablePollingInfo.equals(_existingTablePollingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "table_polling_info(com.zalnezo.ad.db.db.entity.AdPollingInfoEntity).\n"
                  + " Expected:\n" + _infoTablePollingInfo + "\n"
                  + " Found:\n" + _existingTablePollingInfo);
        }
        // Four columns, the last table checked. A mismatch here is reported only after the five
        // earlier tables have passed.
        final HashMap<String, TableInfo.Column> _columnsTableAdEventUploading = new HashMap<String, TableInfo.Column>(4);
        _columnsTableAdEventUploading.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventUploading.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventUploading.put("event_value", new TableInfo.Column("event_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAdEventUploading.put("event_ts", new TableInfo.Column("event_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAdEventUploading = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAdEventUploading = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAdEventUploading = new TableInfo("table_ad_event_uploading", _columnsTableAdEventUploading, _foreignKeysTableAdEventUploading, _indicesTableAdEventUploading);
        final TableInfo _existingTableAdEventUploading = TableInfo.read(_db, "table_ad_event_uploading");
        if (! _infoTableAdEventUploading.equals(_existingTableAdEventUploading)) {
          return new RoomOpenHelper.ValidationResult(false, "table_ad_event_uploading(com.zalnezo.ad.db.db.entity.EventEntity).\n"
                  + " Expected:\n" + _infoTableAdEventUploading + "\n"
                  + " Found:\n" + _existingTableAdEventUploading);
        }
        // Reached only when all six tables matched. A true result lets the open continue to
        // onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2632e3f4d1b6ca50f6deb4bca97d2bcf", "de6070a1fb69f5eec24fcb7403b41719");
    // The helper is built from the Room configuration's context and name with the callback above.
    // Every create, migrate and open event therefore flows through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the caller that built the database chooses the
    // concrete SQLite backend, not this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views. The varargs
    // list names the tables observers can watch and must match the six created above, or writes to
    // a missing one go unnoticed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_ad_source","table_ad_source_show","table_ad_event_action","table_ad_custom_info","table_polling_info","table_ad_event_uploading");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes, checkpoint and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All six deletes run in one transaction, so a failure partway through rolls back and leaves
    // no table half cleared.
    try {
      super.beginTransaction();
      // DELETE keeps the tables and their AUTOINCREMENT counters. After clearing, new rows get ids
      // above the highest id ever used rather than starting again at 1.
      _db.execSQL("DELETE FROM `table_ad_source`");
      _db.execSQL("DELETE FROM `table_ad_source_show`");
      _db.execSQL("DELETE FROM `table_ad_event_action`");
      _db.execSQL("DELETE FROM `table_ad_custom_info`");
      _db.execSQL("DELETE FROM `table_polling_info`");
      _db.execSQL("DELETE FROM `table_ad_event_uploading`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when a delete throws. The
      // FULL checkpoint then copies the write-ahead log into the main database file, and the
      // cursor is closed at once because no rows are needed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped this call in an outer
      // transaction that is still open, the step is skipped. Otherwise VACUUM rebuilds the file to
      // drop the space the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AdDao getAdDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two racing threads from each building an instance, so every
    // caller gets the same object.
    if (_adDao != null) {
      return _adDao;
    } else {
      synchronized(this) {
        if(_adDao == null) {
          _adDao = new AdDao_Impl(this);
        }
        return _adDao;
      }
    }
  }
}
