/** Stand-in for the maker's common utils: network connectivity. */
package com.sankuai.common.utils;

import android.content.Context;

public final class ConnectivityUtils {
    private ConnectivityUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
