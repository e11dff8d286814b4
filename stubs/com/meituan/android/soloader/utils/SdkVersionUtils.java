// Stand-in for the so-loader SDK's version helper: the device's Android SDK level.
package com.meituan.android.soloader.utils;

import android.os.Build;

public final class SdkVersionUtils {
    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
