package com.dianping.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Stand-in for the maker's monitor SDK app info: the app's version code from the package manager. */
public final class AppInfo {
    private AppInfo() {
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
