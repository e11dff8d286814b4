/** Stand-in for the metrics SDK's system traffic manager: keeps the collector up to date periodically and on each return to foreground. */
package com.meituan.metrics.traffic.system;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.AppBus;

public final class SysTrafficManager implements AppBus.ForegroundListener {
    private static final SysTrafficManager INSTANCE = new SysTrafficManager();
    public static volatile boolean initialized;
    public volatile SysTrafficCollector collector;
    public Context context;
    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private SysTrafficManager() {
    }

    public static SysTrafficManager getInstance() {
        return INSTANCE;
    }

    public void update() {
        SysTrafficCollector current = collector;
        if (current != null) {
            current.update();
        }
    }

    @Override
    public void onForeground() {
        update();
    }
}
