/** Stand-in for the share SDK's device check: a device is supported when some app takes a shared text. */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.content.Intent;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isDeviceSupported(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
