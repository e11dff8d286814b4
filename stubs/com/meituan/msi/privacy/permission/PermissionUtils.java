/**
 * Stand-in for the maker's JS bridge privacy permission check: a permission token ("Locate.once",
 * "Locate.continuous", ...) is granted when the Android permissions behind it are.
 */
package com.meituan.msi.privacy.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String token, String appId, boolean strict) {
        if (context == null || token == null) {
            return false;
        }
        String[] permissions;
        if (token.startsWith("Locate")) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if (token.startsWith("Camera")) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else if (token.startsWith("Microphone")) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else if (token.startsWith("Storage")) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
