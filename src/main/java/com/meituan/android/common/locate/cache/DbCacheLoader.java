/*
 * Loads the local location database into GearsCache in the background. It first compares the
 * "local_db_version" in GeoPreferences with the version last recorded under "db_data_version". If
 * a cloud version is set and differs, the whole table is wiped and the new version recorded;
 * otherwise the table is trimmed to the configured row limits and overdue rows are removed. Every
 * remaining row is then decrypted, parsed and split into entries with and without a wifi MAC. The
 * two lists are swapped into the cache under its lock, and the cache is marked enabled.
 */
package com.meituan.android.common.locate.cache;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.android.common.locate.ExceptionReportUtils;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.util.LocatePreferences;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DbCacheLoader implements Runnable {
    public final GearsCache gearsCache;

    public DbCacheLoader(GearsCache gearsCache) {
        this.gearsCache = gearsCache;
    }

    @Override
    public void run() {
        LocationDbManager dbManager = gearsCache.dbManager;
        // Fails with NullPointerException when GearsCache has no manager, before any preference or
        // database access.
        Objects.requireNonNull(dbManager);
        // -1 means not configured. With a cloud value of -1 the wipe branch is skipped and the
        // normal cleanup runs.
        int cloudConfigVersion = -1;
        SharedPreferences preferences = GeoPreferences.getPreferences();
        if (preferences != null) {
            cloudConfigVersion = preferences.getInt("local_db_version", -1);
        }
        int localDbVersion = -1;
        SharedPreferences spDbVersion = LocatePreferences.getPreferencesForKey("db_data_version");
        if (spDbVersion != null) {
            localDbVersion = spDbVersion.getInt("version", -1);
        }
        // Example: cloud 5 and local -1 (never recorded) wipes the table and stores 5, so the next
        // run compares 5 with 5 and goes to cleanup.
        if (cloudConfigVersion != -1 && cloudConfigVersion != localDbVersion) {
            try {
                // Opens the database lazily, the same way the manager's own queries do, because
                // earlier calls close it after use.
                if (dbManager.dbHelper == null) {
                    dbManager.dbHelper = new LocationDbHelper(dbManager.context);
                }
                if (dbManager.database == null || !dbManager.database.isOpen()) {
                    dbManager.database = dbManager.dbHelper.getWritableDatabase();
                }
                // A null where clause deletes every row of the table.
                dbManager.database.delete("MTLocationTableV2", null, null);
            } catch (Throwable th) {
                LogUtils.log("LocationDbManager queryTheCursor exception: " + th.getMessage());
            }
            // The catch above only logs, so the new version is recorded whether or not the delete
            // succeeded.
            SharedPreferences spDbVersion2 = LocatePreferences.getPreferencesForKey("db_data_version");
            if (spDbVersion2 != null) {
                SharedPreferences.Editor editor = spDbVersion2.edit();
                if (editor != null) {
                    editor.putInt("version", cloudConfigVersion);
                    editor.apply();
                }
            }
        } else {
            // The two calls split rows by whether the WIFI column is null. Each deletes rows whose
            // _id is below that of the row at position count minus the limit.
            dbManager.deleteExcessData(LocationDbManager.wifiMaxCount, " is not null");
            dbManager.deleteExcessData(LocationDbManager.cellMaxCount, " is null");
            // Each deleteExcessData call closes the database, so queryAll reopens it here.
            Cursor cursor = dbManager.queryAll();
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            // The delete matches the TIME column against this column-4 value, so
                            // every row sharing that value is removed at once.
                            long dbTime = cursor.getLong(4);
                            if (LocationCodec.isOverdue(dbTime)) {
                                dbManager.database.delete("MTLocationTableV2", "TIME = ?", new String[]{String.valueOf(dbTime)});
                            }
                        } catch (Exception ex) {
                            LogUtils.log("LocationDbManager delete overdue Location error: " + ex.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception ex2) {
                    LogUtils.log("LocationDbManager delete Location error: " + ex2.getMessage());
                } finally {
                    cursor.close();
                    dbManager.closeDatabase();
                }
            }
        }
        // Built outside the lock so the cache lists are held only for the swap. If reading fails
        // partway, whatever was collected still replaces the cache contents.
        List<LocationCacheEntry> newGearsInfos = new ArrayList<>();
        List<LocationCacheEntry> newGeoInfos = new ArrayList<>();
        Cursor cursor2 = null;
        try {
            cursor2 = dbManager.queryAll();
            if (cursor2 != null) {
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()) {
                    try {
                        String dbWifiMac = cursor2.getString(1);
                        String dbWifi = cursor2.getString(2);
                        String dbCell = cursor2.getString(3);
                        String dbTime2 = cursor2.getString(5);
                        String source = cursor2.getString(6);
                        // decryptString returns its input unchanged when decryption fails, so
                        // unreadable fields reach fromParts as stored text. A null result from
                        // fromParts drops the row.
                        LocationCacheEntry gearsInfo = LocationCodec.fromParts(dbManager.decryptString(dbWifiMac), dbManager.decryptString(dbWifi), dbManager.decryptString(dbCell));
                        if (gearsInfo != null) {
                            gearsInfo.time = dbTime2;
                            gearsInfo.source = source;
                            // Tests the stored, still encrypted MAC text: null or empty sends the
                            // entry to geoInfos, anything else to gearsInfos.
                            if (TextUtils.isEmpty(dbWifiMac)) {
                                newGeoInfos.add(gearsInfo);
                            } else {
                                newGearsInfos.add(gearsInfo);
                            }
                        }
                    } catch (Exception ex3) {
                        LogUtils.log("LocationDbManager getInfoFromDB Exception: " + ex3.getMessage());
                    }
                    // moveToNext sits outside the inner try, so a bad row is logged and skipped
                    // and the loop still advances.
                    cursor2.moveToNext();
                }
            }
        } catch (Exception ex4) {
            LogUtils.log("LocationDbManager getInfo failed: " + ex4.getMessage());
        } finally {
            if (cursor2 != null) {
                try {
                    cursor2.close();
                    dbManager.closeDatabase();
                } catch (Throwable ignored) {
                }
            }
        }
        try {
            Object obj = gearsCache.lock;
            // Clearing and refilling under one lock means readers that take the same lock never
            // see a half-filled list.
            synchronized (obj) {
                gearsCache.gearsInfos.clear();
                gearsCache.gearsInfos.addAll(newGearsInfos);
                gearsCache.geoInfos.clear();
                gearsCache.geoInfos.addAll(newGeoInfos);
            }
        } catch (Exception e) {
            ExceptionReportUtils.reportException("GearsCache initDB exception: ", e);
        } finally {
            // Placed in finally, so the cache is enabled even when the swap throws.
            gearsCache.enabled = true;
        }
    }
}
