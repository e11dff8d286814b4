/**
 * Stand-in for the maker's metrics SDK device helper: the device's level (from the level the
 * config server set, else from memory and cores), memory info and core count read from /proc.
 */
package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.meituan.android.cipstorage.h0;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceUtil {
    public enum DeviceLevel {
        UN_KNOW(-1), LOW(0), MIDDLE(1), HIGH(2);

        public final int value;

        DeviceLevel(int value) {
            this.value = value;
        }
    }

    /** The level from the config server's "level" value, and the newer one. */
    public static volatile DeviceLevel deviceLevel = DeviceLevel.UN_KNOW;
    public static volatile DeviceLevel newDeviceLevel = DeviceLevel.UN_KNOW;

    private DeviceUtil() {
    }

    public static DeviceLevel parseLevel(String level) {
        if ("high".equalsIgnoreCase(level)) {
            return DeviceLevel.HIGH;
        }
        if ("middle".equalsIgnoreCase(level)) {
            return DeviceLevel.MIDDLE;
        }
        if ("low".equalsIgnoreCase(level)) {
            return DeviceLevel.LOW;
        }
        return DeviceLevel.UN_KNOW;
    }

    public static DeviceLevel getDeviceLevel(Context context) {
        if (newDeviceLevel != DeviceLevel.UN_KNOW) {
            return newDeviceLevel;
        }
        if (deviceLevel != DeviceLevel.UN_KNOW) {
            return deviceLevel;
        }
        long totalMem = 0;
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMem = info.totalMem;
        }
        if (totalMem <= 0) {
            totalMem = readMemInfo("MemTotal:") * 1024;
        }
        if (totalMem <= 0) {
            return DeviceLevel.UN_KNOW;
        }
        long gb = 1024L * 1024 * 1024;
        int cores = getCpuCoreCount();
        if (totalMem >= 6 * gb && cores >= 8) {
            return DeviceLevel.HIGH;
        }
        return totalMem >= 3 * gb ? DeviceLevel.MIDDLE : DeviceLevel.LOW;
    }

    /** The value in kB of a /proc/meminfo line ("MemTotal:"), or -1. */
    public static long readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The "Hardware" line of /proc/cpuinfo, else the build's hardware name. */
    public static String getHardwareName() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        }
        return Build.HARDWARE;
    }

    /** Stores the CPU part scores of a config object (part id to score) in CpuScoreStore. */
    public static void updateCpuScores(JSONObject scores) {
        if (scores == null) {
            return;
        }
        Iterator<String> keys = scores.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            double score = scores.optDouble(key, Double.NaN);
            if (!Double.isNaN(score)) {
                CpuScoreStore.cpuScores.put(key.toLowerCase(), score);
            }
        }
    }

    /** Writes the CPU part scores as a JSON object and reads them back. */
    public static final h0<Map<String, Double>> cpuScoresSerializer = new h0<Map<String, Double>>() {
        @Override
        public String serializeAsString(Map<String, Double> object) {
            return object == null ? null : new JSONObject(object).toString();
        }

        @Override
        public Map<String, Double> deserializeFromString(String data) {
            Map<String, Double> map = new HashMap<>();
            try {
                JSONObject json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.getDouble(key));
                }
            } catch (Exception ignored) {
            }
            return map;
        }
    };
}
