/*
 * Resolves the app's launch type, then logs uptime and device build fields. Uptime goes to Logan;
 * manufacturer, device, product and SDK level go to the debug log.
 */
package com.meituan.metrics;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.callback.ExtraInfoCallback;
import com.meituan.miscmonitor.MiscMonitor;

public final class UptimeLogTask implements Runnable {
    public final Context context;

    public UptimeLogTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        MetricsRuntime runtime = MetricsRuntime.getInstance();
        // Gets the misc monitor singleton and builds an extra-info callback before the launch type
        // is resolved.
        MiscMonitor.getInstance();
        new ExtraInfoCallback();
        runtime.resolveLaunchType(this.context);
        StringBuilder stringBuilder = new StringBuilder("uptime seconds: ");
        // Whole seconds since boot, excluding deep sleep; integer division turns 125400 ms into
        // 125.
        stringBuilder.append(SystemClock.uptimeMillis() / 1000);
        // Written to Logan under the Metrics.Metrics tag.
        Logan.w(stringBuilder.toString(), 3, new String[]{"Metrics.Metrics"});
        StringBuilder stringBuilder2 = new StringBuilder("Build.MANUFACTURER: ");
        stringBuilder2.append(Build.MANUFACTURER);
        MetricsLog.debug("Metrics.Metrics", stringBuilder2.toString());
        stringBuilder2 = new StringBuilder("Build.DEVICE: ");
        stringBuilder2.append(Build.DEVICE);
        MetricsLog.debug("Metrics.Metrics", stringBuilder2.toString());
        stringBuilder2 = new StringBuilder("Build.PRODUCT: ");
        stringBuilder2.append(Build.PRODUCT);
        MetricsLog.debug("Metrics.Metrics", stringBuilder2.toString());
        stringBuilder2 = new StringBuilder("Build.VERSION.SDK_INT: ");
        stringBuilder2.append(Build.VERSION.SDK_INT);
        MetricsLog.debug("Metrics.Metrics", stringBuilder2.toString());
    }
}
