/*
 * Holds the process-wide location cache settings and the last in-memory location, read from the
 * "privacy_horn_config" preferences. The single instance is built lazily. Construction sets
 * defaults, marks the stored location for reload, reads the preferences, and registers itself with
 * GeoPreferences so that each later config change re-reads them. getCachedLocation returns
 * memLocation as it is, after possibly asking the location manager for an update.
 */
package com.meituan.android.common.locate.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.util.LocatePreferences;
import com.sankuai.meituan.location.core.InnerMTLocationManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class CacheConfig implements GeoPreferences.ConfigChangeListener {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile CacheConfig instance;

    public boolean enableCache;

    public boolean onlyLoadSpOnce;

    public boolean enableBabelReport;

    public double maxDistanceThreshold;

    public String autoLocBtkList;

    public boolean openLastAutoLoc;

    /**
     * Written by LocationCacheUtils.saveLocation and LocationCacheHelper.refreshMemCache and read
     * here without a lock; volatile makes each write visible to readers.
     */
    public volatile MtLocation memLocation;

    public boolean permissionCheck;

    private CacheConfig() {
        this.enableCache = true;
        this.enableBabelReport = true;
        this.onlyLoadSpOnce = true;
        this.maxDistanceThreshold = 100.0;
        this.autoLocBtkList = "";
        this.openLastAutoLoc = false;
        this.permissionCheck = true;

        // Forces LocationCacheUtils.getLocation to read the stored location again on its next
        // call, even when onlyLoadSpOnce is true.
        LocationCacheUtils.needLoad.set(true);

        // When the preferences are null, the defaults above stay; otherwise loadConfig overwrites
        // them.
        loadConfig();
        CopyOnWriteArrayList<GeoPreferences.ConfigChangeListener> listeners = GeoPreferences.configChangeListeners;
        if (listeners != null) {
            listeners.add(this);
        }
    }

    public static CacheConfig getInstance() {
        if (instance == null) {
            synchronized (CacheConfig.class) {
                if (instance == null) {
                    instance = new CacheConfig();
                }
            }
        }
        return instance;
    }

    public MtLocation getCachedLocation(String bizId) {
        boolean shouldUpdate = false;
        // 是否开启了 自动定位业务
        if (openLastAutoLoc) {
            if (!TextUtils.isEmpty(bizId)) {
                if (!TextUtils.isEmpty(autoLocBtkList)) {
                    // loadConfig stores the list wrapped in commas, so matching ",id," finds whole
                    // entries only. With list ",a,b,", id "b" is found and no update fires, while
                    // "c" or "ab" triggers one. After loadConfig the list is never empty (at least
                    // ","), so the else branch is reached only with the constructor's "".
                    shouldUpdate = !autoLocBtkList.contains("," + bizId + ",");
                } else {
                    shouldUpdate = true;
                }
            }
        }
        if (shouldUpdate) {
            // 开启了自动定位 主动触发一次定位
            InnerMTLocationManager.triggerAutoUpdate(bizId);
        }
        // 直接取出内存中缓存的地址
        return memLocation;
    }

    @Override
    public void onConfigUpdated() {
        loadConfig();
    }

    public void loadConfig() {
        SharedPreferences prefs = LocatePreferences.getPreferencesForKey("privacy_horn_config");
        if (prefs == null) {
            return;
        }
        this.enableCache = prefs.getBoolean("enable_locate_cache", true);
        prefs.getBoolean("enable_locate_cache_logan", false);
        this.onlyLoadSpOnce = prefs.getBoolean("only_load_sp_once", true);
        // Wrapping in commas lets getCachedLocation test membership with ",id,". A stored "a,b"
        // becomes ",a,b,", and a missing key becomes ",,".
        this.autoLocBtkList = "," + prefs.getString("autoLocBTK", "") + ",";
        this.openLastAutoLoc = prefs.getBoolean("openLastAutoLoc", false);
        this.permissionCheck = prefs.getBoolean("permissionCheck", true);

        // Optional JSON. When it is empty, enableBabelReport and maxDistanceThreshold keep their
        // current values. Malformed JSON throws in the JSONObject constructor before either field
        // is assigned, so both stay unchanged.
        String optConfig = prefs.getString("locate_cache_opt", "");
        if (TextUtils.isEmpty(optConfig)) {
            return;
        }
        try {
            JSONObject config = new JSONObject(optConfig);
            this.enableBabelReport = config.optBoolean("enable_opt_babel_report", true);
            this.maxDistanceThreshold = config.optDouble("max_distance_threshold", 100.0);
        } catch (Exception ignored) {
        }
    }
}
