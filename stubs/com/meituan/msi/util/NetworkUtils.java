/** Stand-in for the maker's JS bridge network helpers: the active network from ConnectivityManager. */
package com.meituan.msi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

public final class NetworkUtils {
    /** Type codes: -1 none, 1 wifi, 2 2g, 3 3g, 4 4g, 5 5g, 0 unknown mobile. */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;

    private NetworkUtils() {
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** The network's type code and its name (the subtype name for mobile networks). */
    public static Pair<Integer, String> getNetworkTypeAndName(Context context, String sceneToken, boolean detail) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return new Pair<>(TYPE_NONE, "none");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new Pair<>(TYPE_WIFI, "wifi");
        }
        int type;
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11:
                type = 2;
                break;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15:
                type = 3;
                break;
            case 13:
                type = 4;
                break;
            case 20:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        String name = detail ? info.getSubtypeName() : getNetworkTypeName(type);
        return new Pair<>(type, name == null ? "" : name);
    }

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case TYPE_NONE: return "none";
            case TYPE_WIFI: return "wifi";
            case 2: return "2g";
            case 3: return "3g";
            case 4: return "4g";
            case 5: return "5g";
            default: return "unknown";
        }
    }
}
