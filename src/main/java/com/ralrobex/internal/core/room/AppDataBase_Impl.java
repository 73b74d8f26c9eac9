/*
 * Connects AppDataBase to SQLite through Room's RoomOpenHelper for three tables, junk_item,
 * cache_item and notification_info. createOpenHelper supplies the delegate that creates, drops,
 * opens and validates the schema, and wraps it in the open helper from the configured factory.
 * createInvalidationTracker registers the same three tables so Room can tell observers of writes,
 * clearAllTables empties them in one transaction, and the two DAO getters each build their DAO
 * once per database instance. Any change to a table must be made alike in createAllTables,
 * onValidateSchema and the table lists of the tracker and clearAllTables.
 */
package com.ralrobex.internal.core.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Hand-written in place of Room's generated code (no annotation processing in this build). */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Stored in room_master_table on create and handed to RoomOpenHelper, which checks it against
   * the stored value on open to detect a file whose schema differs from this code.
   */
  private static final String IDENTITY_HASH = "b806b97b50a640e617b31f478b29d75a";

  /**
   * Volatile so the unlocked first read in the getters sees a DAO fully built by another thread.
   */
  private volatile CacheDao _cacheDao;
  private volatile EntityDao _entityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's number is the schema version RoomOpenHelper compares with the file's version
    // to decide between create, migrate and open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the expectations in onValidateSchema, or
        // validation reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `junk_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `filePath` TEXT, `size` INTEGER NOT NULL, `groupId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `size` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `postTime` INTEGER NOT NULL, `packageName` TEXT, `channelId` TEXT, `content` TEXT, `cleared` INTEGER NOT NULL)");
        // Room's bookkeeping table holds one row with id 42; INSERT OR REPLACE overwrites it
        // rather than adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; the bookkeeping table is left in place and the registered
        // callbacks are told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `junk_item`");
        _db.execSQL("DROP TABLE IF EXISTS `cache_item`");
        _db.execSQL("DROP TABLE IF EXISTS `notification_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes the creation of a new file on to each callback registered with the database
        // builder, in order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so Room's accessors and the callbacks below see the open
        // database; the tracker then prepares its bookkeeping on this connection.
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
        // Removes Room's full-text sync triggers before a migration touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag, primary-key position (1 for id, 0 for the
        // rest) and no default; the map is then compared with what TableInfo.read finds in the
        // file.
        final HashMap<String, TableInfo.Column> _columnsJunkItem = new HashMap<String, TableInfo.Column>(5);
        _columnsJunkItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJunkItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJunkItem.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJunkItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJunkItem.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoJunkItem = new TableInfo("junk_item", _columnsJunkItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingJunkItem = TableInfo.read(_db, "junk_item");
        // Any difference in columns, foreign keys or indices fails validation with a message
        // naming the entity class and listing expected and found tables; later tables are not
        // checked.
        if (! _infoJunkItem.equals(_existingJunkItem)) {
          return new RoomOpenHelper.ValidationResult(false, "junk_item(com.pm.awesome.clean.task.manager.JunkItem).\n"
                  + " Expected:\n" + _infoJunkItem + "\n"
                  + " Found:\n" + _existingJunkItem);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheItem = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheItem.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCacheItem = new TableInfo("cache_item", _columnsCacheItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCacheItem = TableInfo.read(_db, "cache_item");
        if (! _infoCacheItem.equals(_existingCacheItem)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_item(com.ralrobex.internal.core.room.CacheItem).\n"
                  + " Expected:\n" + _infoCacheItem + "\n"
                  + " Found:\n" + _existingCacheItem);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsNotificationInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("postTime", new TableInfo.Column("postTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationInfo.put("cleared", new TableInfo.Column("cleared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoNotificationInfo = new TableInfo("notification_info", _columnsNotificationInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingNotificationInfo = TableInfo.read(_db, "notification_info");
        if (! _infoNotificationInfo.equals(_existingNotificationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_info(com.ralrobex.internal.core.room.NotificationInfo).\n"
                  + " Expected:\n" + _infoNotificationInfo + "\n"
                  + " Found:\n" + _existingNotificationInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, "0b6f3f1b6c39a6d7b1c0a61f7c5a8e21");
    // The helper opens the file named in the configuration and routes its lifecycle events to the
    // RoomOpenHelper callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so only the three real tables are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "junk_item", "cache_item", "notification_info");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so a call from the main thread throws unless main-thread
    // queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or, if one throws, none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `junk_item`");
      _db.execSQL("DELETE FROM `cache_item`");
      _db.execSQL("DELETE FROM `notification_info`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended even after a failure; the checkpoint and vacuum run in either
      // case.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file so VACUUM can shrink it;
      // the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call sits in an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CacheDao getCacheDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from building two DAOs.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if (_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public EntityDao getEntityDao() {
    // Same lazy, single-instance pattern as getCacheDao.
    if (_entityDao != null) {
      return _entityDao;
    } else {
      synchronized(this) {
        if (_entityDao == null) {
          _entityDao = new EntityDao_Impl(this);
        }
        return _entityDao;
      }
    }
  }
}
