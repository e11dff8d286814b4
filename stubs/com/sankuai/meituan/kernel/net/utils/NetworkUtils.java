/** Stand-in for the maker's network kernel helper: its settings storage, whether the device is on Wi-Fi, and whether risk signing can run. */
package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.mtguard.MTGuard;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "mtplatform_network", 2);
    }

    public static CIPStorageCenter getStorageCenter(Context context) {
        return getStorage(context);
    }

    /** Risk signing runs only once the device guard has been set up for this app. */
    public static boolean isRiskSupported(Context context) {
        return context != null && context.getPackageName().equals(MTGuard.sPackageName);
    }

    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
