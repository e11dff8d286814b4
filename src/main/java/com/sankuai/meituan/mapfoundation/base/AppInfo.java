/*
 * Lazily resolves the host app's package name and version name and caches them in static fields,
 * reading from MapContext.context, which MapContext.init sets.
 */
package com.sankuai.meituan.mapfoundation.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppInfo {
    public static String packageName = "";
    public static String appLabel = "";
    public static String versionName = "";
    public static String sha1 = "";

    public static String getVersionName() {
        // An empty value means not resolved yet; a null versionName from PackageInfo also counts
        // as empty, so the lookup runs again on the next call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        String packageName = getPackageName();
        Context context = MapContext.context;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // Any lookup failure is swallowed and the cached value stays empty.
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionName = pi.versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        Context context = MapContext.context;
        // Without a context the result stays empty and the next call tries again.
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
