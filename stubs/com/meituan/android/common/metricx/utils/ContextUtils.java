/** Stand-in for the maker's metrics SDK context helper: the app's package, version and process, as one line of context for a report. */
package com.meituan.android.common.metricx.utils;

import android.app.Application;
import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {}

    public static String getInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return context.getPackageName() + "/" + version + "/" + Application.getProcessName();
    }
}
