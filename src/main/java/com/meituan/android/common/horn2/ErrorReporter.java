/*
 * Throttles error and weak-network events and forwards them to the monitor from the runtime's Horn
 * instance, dropping each event when no monitor is set. reportError sends at most maxReports error
 * events per reporter. reportWeakNet sends a random sample whose rate comes from the refactor
 * config.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class ErrorReporter {
    public final int maxReports;
    public final String name;
    /**
     * Counts every reportError call, including calls dropped because no monitor was set. Nothing
     * here resets it, so the cap holds for the reporter's lifetime.
     */
    public AtomicInteger errorCount = new AtomicInteger(0);
    public final Random random = new Random();

    public ErrorReporter(String name, int weigh) {
        this.maxReports = weigh;
        this.name = name;
    }

    public final void reportError(@NonNull Throwable e) {
        int count = errorCount.addAndGet(1);
        // With maxReports 3, calls 1 to 3 pass and every later call returns here.
        if (count > maxReports) {
            return;
        }
        HornMonitor monitor = HornRuntime.getHornInstance().getMonitor();
        if (monitor == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("errMsg", e.getMessage());
        StringBuilder error = new StringBuilder();
        // Keeps at most the first six frames: s drops once per appended frame, and the loop stops
        // when s reaches zero.
        int s = 6;
        for (StackTraceElement trace : e.getStackTrace()) {
            error.append(trace.toString()).append("\n");
            s--;
            if (s <= 0) {
                break;
            }
        }
        map.put("errStr", e.toString());
        map.put("stacktrace", error.toString());
        map.put("name", name);
        // Re-reads the counter, so under concurrent calls this can be higher than the count that
        // let this report through.
        map.put("current", errorCount.get());
        monitor.reportEvent("horn_error_report", map);
    }

    public final void reportWeakNet(@Nullable HornRefactorConfig config, @Nullable String source, int valid, int type) {
        double sr;
        boolean judgeWeakNet;
        if (config == null) {
            sr = 0.1;
            judgeWeakNet = false;
        } else {
            sr = config.getWeakNetReportSample();
            judgeWeakNet = config.isJudgeWeakNet();
        }
        // sr is a percentage because the draw is in [0, 100). The default 0.1 lets about one call
        // in a thousand through, and an sr of 100 or more always reports.
        if (random.nextDouble() * 100 >= sr) {
            return;
        }
        HornMonitor monitor = HornRuntime.getHornInstance().getMonitor();
        if (monitor == null) {
            return;
        }
        HashMap<String, Object> map2 = new HashMap<>();
        String source2;
        if (source != null) {
            source2 = source;
        } else {
            source2 = "null";
        }
        map2.put("source", source2);
        map2.put("netStatus", type);
        map2.put("netConnected", valid);
        map2.put("judgeWeakNet", judgeWeakNet ? "1" : "0");
        map2.put("$sr", sr);
        monitor.reportEvent("horn_weak_net_report", map2);
    }
}
