package com.meituan.metrics.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the metrics SDK: collects the device's CPU and memory facts once per process. */
public final class SysInfoCollector {
    private static final SysInfoCollector INSTANCE = new SysInfoCollector();

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final AtomicBoolean scheduled = new AtomicBoolean();
    public final AtomicBoolean running = new AtomicBoolean();
    public volatile boolean finished;
    public final Map<String, Object> info = new ConcurrentHashMap<>();

    public static SysInfoCollector getInstance() {
        return INSTANCE;
    }

    public static void collectSysInfo(SysInfoCollector collector, Context context) {
        collector.running.set(true);
        collector.info.put("cpuCores", Runtime.getRuntime().availableProcessors());
        collector.info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        CpuInfoReader reader = new CpuInfoReader();
        collector.info.put("cpuFeatures", String.valueOf(reader.getCpuFeatures()));
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mem);
                collector.info.put("totalMem", mem.totalMem);
            }
        }
        collector.finished = true;
    }
}
