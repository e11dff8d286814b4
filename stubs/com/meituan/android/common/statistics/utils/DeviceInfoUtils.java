package com.meituan.android.common.statistics.utils;

import java.io.BufferedReader;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/** Stand-in for the statistics SDK's device facts: cached CPU core count and total memory, and the readers for /sys cpu lists. */
public final class DeviceInfoUtils {
    /** 0 or below until measured. */
    public static volatile int cpuCount;
    public static volatile long totalMemory;

    /** Matches the per-core directories cpu0, cpu1, ... */
    public static final FileFilter cpuFileFilter = file -> Pattern.matches("cpu[0-9]+", file.getName());

    private DeviceInfoUtils() {
    }

    /** Counts the cores of a /sys cpu list such as "0-7" or "0,2-3"; 0 when unreadable. */
    public static int readCpuCount(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            if (line == null || line.trim().isEmpty()) {
                return 0;
            }
            int count = 0;
            for (String part : line.trim().split(",")) {
                int dash = part.indexOf('-');
                if (dash < 0) {
                    Integer.parseInt(part.trim());
                    count++;
                } else {
                    count += Integer.parseInt(part.substring(dash + 1).trim()) - Integer.parseInt(part.substring(0, dash).trim()) + 1;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }
}
