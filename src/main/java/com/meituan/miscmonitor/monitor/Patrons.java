/*
 * Schedules periodic ShrinkCheckTask runs on a single-thread scheduler while the app is in the
 * foreground and cancels them in the background. The JSON from configProvider drives this through
 * "auto" and "period_of_check". timerFuture and strictCheckCount are static and shared with
 * ShrinkCheckTask, which reschedules through scheduleCheck and calls stop.
 */
package com.meituan.miscmonitor.monitor;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.JsonSupplier;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Patrons implements AppBus.BackgroundListener, AppBus.ForegroundListener {

    public static volatile Patrons instance;
    // Must be set before onForeground, onBackground or scheduleCheck runs, since each calls
    // getJson() on it without a null check.
    public JsonSupplier configProvider;
    public static ScheduledFuture<?> timerFuture;
    public boolean autoEnabled;
    public static final AtomicInteger strictCheckCount = new AtomicInteger(0);
    public ScheduledExecutorService scheduler;
    public ShrinkCheckTask checkTask;
    public static long regionSpaceSize;

    private Patrons() {
        autoEnabled = true;
        scheduler = Jarvis.newSingleThreadScheduledExecutor("metricx-patrons");
        checkTask = new ShrinkCheckTask();
    }

    public static Patrons getInstance() {
        if (instance == null) {
            synchronized (Patrons.class) {
                if (instance == null) {
                    instance = new Patrons();
                }
            }
        }
        return instance;
    }

    // Cancels the timer first, then clears autoEnabled so later scheduleCheck calls return early,
    // then shuts the scheduler down. After this the instance cannot schedule checks again.
    public static void stop(Patrons patrons) {
        // onBackground已做非空处理
        patrons.onBackground();
        patrons.autoEnabled = false;
        patrons.scheduler.shutdown();
    }

    @Override
    public final void onForeground() {
        // Returning to the foreground leaves strict mode and uses the normal period, which
        // defaults to 30 seconds.
        strictCheckCount.set(0);
        final JSONObject jsonObject = configProvider.getJson();
        final int time = jsonObject.optInt("period_of_check", 30);
        scheduleCheck(time);
    }

    public final void scheduleCheck(int time) {
        final JSONObject jsonObject = configProvider.getJson();
        if (!autoEnabled) {
            return;
        }
        if (!jsonObject.optBoolean("auto", false)) {
            return;
        }
        // Cancels any running schedule first so only one fixed-rate task exists. The first run
        // comes after one period; with 15 it runs at 15, 30, 45 seconds.
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }

        timerFuture = scheduler.scheduleAtFixedRate(checkTask, time, time, TimeUnit.SECONDS);
    }

    @Override
    public final void onBackground() {
        // When "auto" is off, scheduleCheck never schedules, so there is nothing to cancel.
        if (!configProvider.getJson().optBoolean("auto", false)) {
            return;
        }
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    private static native boolean nativeInit(boolean use);

    public static native boolean shrinkRegionSpace(int newSize);

    public static native long getCurrentRegionSpaceSize();

}
