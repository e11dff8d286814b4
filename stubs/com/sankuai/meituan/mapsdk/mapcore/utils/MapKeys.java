/** Stand-in for the maker's map SDK MapKeys: the map key from the app's manifest meta-data. */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class MapKeys {
    private MapKeys() {
    }

    public static boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key) && key.trim().length() > 0;
    }

    /** The "mtmap_key" meta-data of the app, or "" when there is none. */
    public static String getMapKey(Context context) {
        if (context == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("mtmap_key");
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
