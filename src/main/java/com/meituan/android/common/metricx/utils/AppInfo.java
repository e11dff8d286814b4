/*
 * Caches the application package name in a static field after the first lookup.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.text.TextUtils;

public final class AppInfo {

    public static String packageName;
    public static String cachedVersionName;

    /**
     * An empty cached value triggers a new lookup. A null context or a failed lookup stores an
     * empty string, so the next call tries again.
     */
    public static String getPackageName2(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            String pkg = "";
            if (context != null) {
                try {
                    pkg = context.getApplicationContext().getPackageName();
                } catch (Exception ignored) {

                }
            }
            packageName = pkg;
        }
        return packageName;
    }
}
