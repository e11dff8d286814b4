/** Stand-in for the maker's network kernel helper: its settings storage, and whether the device is on Wi-Fi. */
package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.cipstorage.CIPStorageCenter;

public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "mtplatform_network", 2);
    }

    public static CIPStorageCenter getStorageCenter(Context context) {
        return getStorage(context);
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
