/*
 * Holds the process-wide Context used by the metrics helpers, and on the first usable init call it
 * wires up lifecycle tracking. init does work only while appContext is still null. If the passed
 * context gives no application context, the passed one is kept as a fallback and appContext stays
 * unset, so a later call can try again. When an Application is seen, it registers lifecycle
 * callbacks with AppBus and runs the one-time setup of the shared UserActionTracker. getContext
 * prefers appContext and falls back to fallbackContext.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Application;
import android.content.Context;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.metrics.MetricsManager;
import com.sankuai.common.utils.ProcessUtils;

public final class AppContextHolder {
    public Context fallbackContext;
    public Context appContext;

    public static final class InstanceHolder {
        public static AppContextHolder INSTANCE = new AppContextHolder();

        private InstanceHolder() {
        }
    }

    public final void init(Context context) {
        if (context != null && appContext == null) {
            Context tmp = context.getApplicationContext();

            if (tmp == null) {
                fallbackContext = context;
                return;
            }

            if (appContext == null && (tmp instanceof Application)) {
                MetricsManager mgr = MetricsManager.getInstance();
                mgr.getConfig();
                AppBus.AppBusHolder.instance.registerLifecycle((Application) tmp);
                // 注册用户行为记录（只初始化一次）
                UserActionTracker tracker = UserActionTracker.InstanceHolder.INSTANCE;
                // Double-checked on the volatile initialized flag, so concurrent init calls add
                // the tracker as a lifecycle callback only once.
                if (!tracker.initialized) {
                    synchronized (tracker) {
                        if (!tracker.initialized) {
                            AppBus.AppBusHolder.instance.addLifecycleCallback(tracker);
                            tracker.disabled = ProcessUtils.is64Bit();
                            if (UserActionTracker.memoryHistory.isEmpty()) {
                                tracker.scheduleMemorySample();
                            }
                            tracker.reporter = CrashReporter.getInstance().getReporterConfig();
                            tracker.initialized = true;
                        }
                    }
                }
            }

            // A context that is not an Application is still stored; only the tracker wiring is
            // skipped for it.
            appContext = tmp;
            fallbackContext = tmp;
        }
    }

    private AppContextHolder() {
    }

    public final Context getContext() {
        return appContext == null ? fallbackContext : appContext;
    }
}
