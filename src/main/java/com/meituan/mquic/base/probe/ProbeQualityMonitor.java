/*
 * Lazily created singleton that owns the single-thread, low-priority scheduled executor on which
 * ProbeStatusProvider runs and reschedules its probes.
 */
package com.meituan.mquic.base.probe;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;

public final class ProbeQualityMonitor {

    public static volatile ProbeQualityMonitor instance = null;
    public ScheduledExecutorService executor;

    private ProbeQualityMonitor() {
        executor = Jarvis.newSingleThreadScheduledExecutor("dianping_nvnetwork_probe_quality_monitor",
                com.sankuai.android.jarvis.ThreadPriority.PRIORITY_LOW);
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock ensures only one executor is created.
     */
    public static ProbeQualityMonitor getInstance() {
        if (instance == null) {
            synchronized (ProbeQualityMonitor.class) {
                if (instance == null) {
                    instance = new ProbeQualityMonitor();
                }
            }
        }
        return instance;
    }
}
