/** Stand-in for the maker's common utils: the installed package's version info. */
package com.sankuai.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class Utils {
    private Utils() {
    }

    public static PackageInfo getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
