/*
 * Builds a bracketed process tag for log lines from the current process name. It returns an empty
 * string when the name is empty or anything throws.
 */
package com.meituan.metrics.callback;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsManager;
import com.sankuai.common.utils.ProcessUtils;

public final class ProcessTagProvider implements MetricsLog.LogCallback {
    public final String getProcessTag() {
        try {
            Context appContext = MetricsManager.getInstance().context;
            // The main process is tagged "[Main]". Other processes keep only the part after the
            // first colon, so "app:push" becomes "[push]", and a name without a colon is used
            // whole.
            String name = ProcessUtils.isMainProcess(appContext) ? "Main" : ProcessUtils.getCurrentProcessName(appContext);
            if (!TextUtils.isEmpty(name)) {
                StringBuilder sb = new StringBuilder();
                sb.append('[');
                if (name.contains(":")) {
                    name = name.substring(name.indexOf(':') + 1);
                }
                sb.append(name);
                sb.append(']');
                return sb.toString();
            }
            return "";
        } catch (Throwable unused) {
            return "";
        }
    }
}
