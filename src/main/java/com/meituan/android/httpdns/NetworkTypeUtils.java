/*
 * Maps the device's active connection to a DeviceInfo value. Wi-Fi is reported directly, and a
 * mobile connection is graded by its radio subtype into 2G, 3G, 4G or 5G. Every other case returns
 * NET_UNKNOWN: a null context, no connectivity service, no active network, a network that is
 * neither connected nor connecting, another transport type, or an unlisted subtype. Exceptions
 * from the lookups are swallowed, so callers always get a value.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeUtils {

    /**
     * Maps the active network to a network type; NET_UNKNOWN when it cannot be determined.
     */
    public static DeviceInfo getNetworkType(Context context) {
        DeviceInfo networkType = DeviceInfo.NET_UNKNOWN;
        if (context == null) {
            return networkType;
        }
        NetworkInfo networkInfo = null;
        ConnectivityManager connectivityManager = null;
        try {
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name; a NullPointerException from
            // a missing application context is caught and leads to NET_UNKNOWN.
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        } catch (NullPointerException e) {
        }
        if (connectivityManager == null) {
            return networkType;
        }
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (networkInfo == null) {
            return networkType;
        }
        if (networkInfo.isConnectedOrConnecting()) {
            int type = networkInfo.getType();
            // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; other transports such
            // as Ethernet stay NET_UNKNOWN.
            if (type != 0) {
                if (type == 1) {
                    networkType = DeviceInfo.NET_WIFI;
                }
            } else {
                // mobile network: classify by subtype (20 is NR / 5G)
                try {
                    int subtype = networkInfo.getSubtype();
                    if (subtype != 20) {
                        // Cases are TelephonyManager network-type codes, e.g. 1 (GPRS) gives 2G, 3
                        // (UMTS) gives 3G and 13 (LTE) gives 4G.
                        switch (subtype) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                networkType = DeviceInfo.NET_2G;
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                networkType = DeviceInfo.NET_3G;
                                break;
                            case 13:
                                networkType = DeviceInfo.NET_4G;
                                break;
                            // Any subtype not listed, e.g. 0 or 16, leaves NET_UNKNOWN.
                            default:
                                break;
                        }
                    } else {
                        networkType = DeviceInfo.NET_5G;
                    }
                } catch (Throwable e) {
                }
            }
        }
        return networkType;
    }
}
