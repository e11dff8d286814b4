/*
 * Holds BLE and beacon timings and filter settings in one holder-created instance, and reports
 * them once as a string map through BabelSnapshotConfig, after the parent wrapper's common fields.
 * Callers fill the public fields before calling report. After that, the reporting flag blocks
 * every later report from this instance, since nothing here resets it.
 */
package com.meituan.android.common.locate.platform.logs;

import android.util.Log;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.reporter.LocateConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙及 Beacon 相关日志上报
 */
public final class BleDataWrapper extends LogDataWrapper {
    // 首次BLE开启时间
    public long bleFirst = -1;
    // 首次BEACON开启时间
    public long beaconFirst = -1;
    // 第一次至蓝牙开启生效的时间
    public long firstValidTime = -1;
    // 上传标记，避免多次反复上传
    public volatile AtomicBoolean reporting = new AtomicBoolean(false);
    // 是否为Beacon
    public boolean isBeacon;
    // 是否过滤无名称的BLE设备
    public boolean filterNoNameBle;
    // 过滤弱信号BLE的信号强度值
    public int filterSmallRssi;

    /**
     * The holder class is initialised on first access to INSTANCE, so the JVM's class-init rules
     * build the instance lazily and only once.
     */
    public static final class InstanceHolder {
        public static final BleDataWrapper INSTANCE = new BleDataWrapper();
    }

    private BleDataWrapper() {
    }

    /**
     * 上报蓝牙数据，只上报一次
     */
    public void report() {
        // When the global switch is off, this returns before the flag is set, so a later call can
        // still report once the switch is on.
        if (!LocateConfig.getInstance(AppContextProvider.getContext()).reporting) {
            return;
        }
        if (reporting.get()) {
            return;
        }
        // The flag is set before the map is built, so a report that throws below is not retried
        // either.
        reporting.set(true);
        try {
            ConcurrentHashMap<String, String> logMap = new ConcurrentHashMap<>();
            //调用父类方法上报公共字段
            addCommonParams(logMap);
            //组装本类特有字段
            logMap.put("ble_first", String.valueOf(bleFirst));
            // Timing fields still at their initial -1 are sent as the string "-1".
            logMap.put("beacon_first", String.valueOf(beaconFirst));
            logMap.put("first_valid_time", String.valueOf(firstValidTime));
            logMap.put("is_beacon", String.valueOf(isBeacon));
            logMap.put("filterSmallRssiBle", String.valueOf(filterSmallRssi));
            logMap.put("isFilterNoNameBle", String.valueOf(filterNoNameBle));
            //上报babel
            BabelSnapshotConfig.reportSnapshot(logMap);
            LogUtils.log("ble_data:" + Babel.createGson().toJson(logMap));
        } catch (Exception e) {
            // Failures are only logged; the flag stays true.
            Log.println(Log.DEBUG, "Locate", "BleDataWrapper::exception" + e.getMessage());
        }
    }
}
