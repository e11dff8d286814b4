/**
 * Stand-in for the metrics SDK's CPU score store: the scores of CPU parts (from the device config),
 * kept in the "cpu_part_scores" store, and the device score as the mean score of this device's cores.
 */
package com.meituan.metrics.util;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CpuScoreStore {
    /** Score of each CPU part id (the "CPU part" value of /proc/cpuinfo, such as "0xd05"). */
    public static final ConcurrentHashMap<String, Double> cpuScores = new ConcurrentHashMap<>();

    private CpuScoreStore() {
    }

    /** Loads the stored part scores when none are known yet, then scores this device. */
    public static double getCpuRamScore(Context context) {
        if (cpuScores.isEmpty() && context != null) {
            Map<String, Double> stored = CIPStorageCenter.instance(context, "cpu_part_scores")
                    .getObject("cpuPartScores", DeviceUtil.cpuScoresSerializer, null);
            if (stored != null) {
                cpuScores.putAll(stored);
            }
        }
        return calculateDeviceScore(context);
    }

    /** The mean score of the cores whose part has a score, or -1.0 when none has. */
    public static double calculateDeviceScore(Context context) {
        double sum = 0;
        int count = 0;
        for (String part : readCpuParts()) {
            Double score = cpuScores.get(part);
            if (score != null) {
                sum += score;
                count++;
            }
        }
        return count == 0 ? -1.0 : sum / count;
    }

    /** The "CPU part" of each core listed in /proc/cpuinfo, lower case. */
    public static List<String> readCpuParts() {
        List<String> parts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("CPU part")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        parts.add(line.substring(colon + 1).trim().toLowerCase());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return parts;
    }
}
