/*
 * Room database file "arrow_ad" over six ad entities at schema version 2, exposing AdDao.
 * getInstance lazily builds one process-wide instance with double-checked locking, and the builder
 * registers the 1-to-2 migration that adds a column to table_ad_source.
 */
package com.zalnezo.ad.db.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.placeholder.PlaceholderHolder;
import ads.dao.AdDao;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdEventAction;
import ads.entity.AdEventUploading;
import ads.entity.AdPollingInfo;
import ads.entity.AdSourceEntity;
import ads.entity.AdSourceShow;

@Database(entities = {AdSourceEntity.class, AdSourceShow.class, AdEventAction.class, AdCustomInfoEntity.class, AdPollingInfo.class, AdEventUploading.class}, version = 2, exportSchema = false)
@TypeConverters({PlaceholderHolder.class})
public abstract class ArrowADDatabase extends RoomDatabase {

    public abstract AdDao getAdDao ();

    // volatile lets the unsynchronized first null check see a fully built instance published by
    // another thread.
    public static volatile ArrowADDatabase instance;


    // Each call creates a new database object; shared access goes through getInstance.
    public static ArrowADDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, ArrowADDatabase.class
                , "arrow_ad").addMigrations(migration1To2).build();
    }


    // Only the first caller's context is used to build; later contexts are ignored.
    public static ArrowADDatabase getInstance(Context context) {
        if(instance == null) {
            synchronized (ArrowADDatabase.class) {
                if(instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }


    // Existing rows get null in the new TEXT column; Room refuses to open a version-1 file without
    // a registered migration.
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_ad_source  ADD COLUMN adsource_app_secret TEXT");
        }
    };

}
