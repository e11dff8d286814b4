/** Stand-in for the maker's JS bridge permission helper: location is permitted when a coarse or fine grant is held. */
package com.meituan.msi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** token is the caller's privacy token; the grant itself is the device's. */
    public static boolean hasLocationPermission(Context context, String token) {
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
