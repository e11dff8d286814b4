/*
 * Merges two sources into one JSON array: cached beacons still inside the configured validity
 * window, up to a caller-given limit, followed by classic Bluetooth devices from the scanner,
 * strongest signal first, up to a per-report-type limit. Both collect methods lock the same
 * instance, and collectBeacons only supplies the configured maximum as the limit. An exception
 * ends collection early and returns what was gathered so far.
 */
package com.meituan.android.common.locate.ble;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.provider.BeaconRecord;
import com.meituan.android.common.locate.provider.LocateLogger;
import com.meituan.android.common.locate.reporter.LocateConfig;
import com.ztuni.impl.AppContextProvider;

import java.util.List;

import org.json.JSONArray;

/**
 * 附近蓝牙扫描汇总列表
 */
public final class BleBeaconCollector {
    private BleBeaconCollector() {
    }

    public static final class SingletonHolder {
        public static final BleBeaconCollector instance = new BleBeaconCollector();
    }

    /**
     * 汇总缓存中有效期内的beacon与蓝牙扫描到的设备
     */
    public final synchronized JSONArray collectBeaconInfo(@NonNull int reportType, int limitNum) {
        JSONArray beaconJsonArray = new JSONArray();
        try {
            long start = System.currentTimeMillis();
            List<BeaconRecord> lastBeacons = BeaconCache.getInstance().getLastBeacons();
            // Expired entries are skipped without counting toward the limit; once addCount reaches
            // limitNum the loop breaks, so a limitNum of 0 adds no cached beacon.
            for (int i = 0, addCount = 0; i < lastBeacons.size(); i++) {
                // 跳过已过期的beacon
                if ((start - lastBeacons.get(i).timestamp) < LocateConfig
                        .getInstance(AppContextProvider.getContext()).beaconValidTime) {
                    if (addCount < limitNum) {
                        BeaconRecord bcR = lastBeacons.get(i);
                        if (bcR != null) {
                            // With filterInvalidBeacon on, a record whose major and minor are both
                            // -1 and whose uuid is empty is dropped and does not use up the limit.
                            if (LocateConfig.getInstance(AppContextProvider.getContext()).filterInvalidBeacon
                                    && (bcR.minor == -1 && bcR.major == -1 && TextUtils.isEmpty(bcR.uuid))) {
                                continue;
                            }
                            beaconJsonArray.put(lastBeacons.get(i).toJson());
                            addCount++;
                        }
                    } else {
                        break;
                    }
                }
            }

            int scanLimit = LocateConfig.getInstance(
                    AppContextProvider.getContext()).getScanLimit(reportType);
            List<BeaconRecord> scanBeacons = BluetoothScanner.getInstance().getSortedDevices();
            // The scanned list is sorted strongest first, so with scanLimit 3 this keeps the three
            // strongest non-null devices.
            for (int i = 0, addCount = 0; i < scanBeacons.size() && addCount < scanLimit; i++) {
                BeaconRecord b = scanBeacons.get(i);
                if (b != null) {
                    beaconJsonArray.put(b.toJson());
                    addCount++;
                }
            }
        } catch (Exception e) {
            // The array still returns, holding whatever entries were put before the failure.
            LocateLogger.log("addBeaconInfoForLocate exception", Log.getStackTraceString(e));

        }
        return beaconJsonArray;
    }

    public final synchronized JSONArray collectBeacons(@NonNull int type) {
        int maxCnt = LocateConfig.getInstance(AppContextProvider.getContext()).maxBeaconCount;
        return collectBeaconInfo(type, maxCnt);
    }
}
