/** Stand-in for the maker's device-id SDK helper: the device's OS version, brand and model. */
package com.meituan.android.common.unionid.oneid.util;

import android.content.Context;
import android.os.Build;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
