/*
 * Tracks named scenario counters and restarts GPS when the geo preference config changes while the
 * "Transport" counter is positive and the locator is running. The lazily created singleton adds
 * itself to the config listener list on construction, if that list exists, so later config changes
 * reach onConfigChanged. isTransportActive reads the shared counter map under the instance lock.
 */
package com.meituan.android.common.locate.statusmanager;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.locator.Locator;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.reporter.GeoPreferences;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatusManager implements GeoPreferences.ConfigListener {
    public static StatusManager instance;
    public static Object lock = new Object();
    /**
     * Counter per scenario name; a missing key counts as zero, and only a count above zero marks
     * the scenario active.
     */
    public HashMap<String, Integer> states = new HashMap<>();

    /**
     * Double-checked creation under the static lock, so concurrent first calls build one instance.
     */
    public static StatusManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StatusManager();
                }
            }
        }
        return instance;
    }

    private StatusManager() {
        SharedPreferences preferences = GeoPreferences.sharedPreferences;
        CopyOnWriteArrayList<GeoPreferences.ConfigListener> configListeners = GeoPreferences.configListeners;
        // With no listener list the instance is never registered, and onConfigChanged is not
        // reached through it.
        if (configListeners != null) {
            configListeners.add(this);
        }
    }

    /**
     * Loading the config triggers nothing; only a change can cause a restart.
     */
    @Override
    public void onConfigLoaded() {
    }

    /**
     * 是否Transport场景
     *
     * @return true：活跃；false：不活跃
     */
    public synchronized boolean isTransportActive() {
        Integer counter = states.get("Transport");
        return counter != null && counter > 0;
    }

    @Override
    public void onConfigChanged() {
        boolean isEnabledNavi = isTransportActive();
        // The lookup can return null, so every later locator use is guarded.
        Locator locator = Locator.getLocator(null);
        boolean gpsRunning = false;
        if (locator != null) {
            gpsRunning = locator.isRunning();
        }
        LocateLogger.log("StatusManager::onCollectConfigChange:isEnabledNavi:" + isEnabledNavi + ":gpsRunning:" + gpsRunning, 1);
        // isEnabledNavi表示开关的设置
        // gpsRunning表示是否开启了gps
        // 如果这两个条件同时满足, 需要restart gps模块(stop + start)
        if (isEnabledNavi && locator != null && gpsRunning) {
            // Stop runs before start so the running GPS module is fully torn down before it is
            // brought up again.
            locator.stopGps();
            locator.startGps();
        }
    }
}
