/**
 * Stand-in for the metrics SDK's lag checker: a watchdog thread posts a tick to the main thread and
 * measures how long it waits. A wait past the lag threshold is a lag (told to the state listener,
 * up to the monitor's report cap); a wait past 5 s is an ANR (sent to the ANR manager).
 */
package com.meituan.metrics.laggy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.metrics.laggy.anr.AnrReport;
import com.meituan.metrics.laggy.anr.MetricsAnrManager;
import com.meituan.metrics.laggy.anr.model.AnrTrigger;
import com.meituan.metrics.lifecycle.ForegroundTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class LaggyChecker implements Runnable {
    public static final long ANR_THRESHOLD = 5000L;
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public final int id = NEXT_ID.incrementAndGet();
    public final boolean lagEnable;
    public final int threshold;
    public final boolean anrEnable;
    public MetricsAnrManager anrManager;
    public LaggyEventListener stateListener;
    public volatile boolean running;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean tickDone;

    public LaggyChecker(boolean lagEnable, int threshold, boolean anrEnable) {
        this.lagEnable = lagEnable;
        this.threshold = threshold;
        this.anrEnable = anrEnable;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        Thread thread = new Thread(this, "metrics-laggy-checker-" + id);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        long step = lagEnable && threshold > 0 ? Math.min(threshold, ANR_THRESHOLD) : ANR_THRESHOLD;
        while (running) {
            tickDone = false;
            long posted = SystemClock.uptimeMillis();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tickDone = true;
                }
            });
            boolean lagReported = false;
            boolean anrReported = false;
            sleep(step);
            while (running && !tickDone) {
                long cost = SystemClock.uptimeMillis() - posted;
                if (lagEnable && threshold > 0 && !lagReported && cost >= threshold) {
                    lagReported = true;
                    reportLag(cost);
                }
                if (anrEnable && !anrReported && cost >= ANR_THRESHOLD) {
                    anrReported = true;
                    reportAnr();
                }
                sleep(100L);
            }
        }
    }

    private void reportLag(long cost) {
        LaggyEventListener listener = stateListener;
        if (!LaggyMonitor.getInstance().takeReportTime(id)) {
            return;
        }
        StackTraceElement[] stack = Looper.getMainLooper().getThread().getStackTrace();
        List<LaggyStackFrame> frames = new ArrayList<>();
        for (StackTraceElement element : stack) {
            frames.add(new LaggyStackFrame(element));
        }
        String method = stack.length > 0 ? stack[0].getClassName() + "." + stack[0].getMethodName() : "";
        WeakReference<Activity> ref = ForegroundTracker.getInstance().activityRef;
        Activity activity = ref == null ? null : ref.get();
        String page = activity == null ? "" : activity.getClass().getName();
        if (listener != null) {
            listener.onLaggyEvent(cost, page, method, frames);
        }
    }

    private void reportAnr() {
        MetricsAnrManager manager = anrManager;
        if (manager == null) {
            return;
        }
        AnrReport report = new AnrReport();
        report.mainThread = StackInfo.format(Looper.getMainLooper().getThread().getStackTrace());
        report.traceContent = report.mainThread;
        report.timestamp = System.currentTimeMillis();
        report.trigger = AnrTrigger.WATCH_DOG;
        manager.reportAnr(report);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
