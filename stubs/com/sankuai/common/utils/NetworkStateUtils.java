/** Stand-in for the maker's common utils: whether Wi-Fi is the connected network. */
package com.sankuai.common.utils;

import android.content.Context;

public final class NetworkStateUtils {
    private NetworkStateUtils() {
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
