/** Stand-in for the maker's share SDK AppInstallUtils: asks the package manager whether an app is installed. */
package com.sankuai.android.share.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallUtils {
    private AppInstallUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /** Whether any app that a share can go to (WeChat or QQ) is there. */
    public static boolean isShareAppInstalled(Context context) {
        return isWeChatInstalled(context) || isAppInstalled(context, "com.tencent.mobileqq");
    }
}
