package com.meituan.metrics.sampler.cpu;

import android.os.SystemClock;

import com.meituan.metrics.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Stand-in for the metrics SDK's CPU reader: the process CPU usage (percent of all cores) since the previous read, from /proc/self/stat. */
public final class CpuReader {
    /** Kernel clock ticks per second (USER_HZ). */
    private static final long TICKS_PER_SECOND = 100L;
    private long lastCpuTicks = -1;
    private long lastUptime;

    /** 0 on the first read (no interval yet); a missing stat file throws FileNotFoundException. */
    public synchronized double read() throws IOException {
        long cpuTicks;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // The fields after the ")" that closes the command name: state is field 3, utime 14, stime 15.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            cpuTicks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        }
        long uptime = SystemClock.uptimeMillis();
        double usage = 0;
        int cores = DeviceUtil.getCpuCoreCount();
        if (lastCpuTicks >= 0 && uptime > lastUptime && cores > 0) {
            double cpuMillis = (cpuTicks - lastCpuTicks) * 1000.0 / TICKS_PER_SECOND;
            usage = cpuMillis * 100.0 / ((uptime - lastUptime) * cores);
        }
        lastCpuTicks = cpuTicks;
        lastUptime = uptime;
        return usage;
    }
}
