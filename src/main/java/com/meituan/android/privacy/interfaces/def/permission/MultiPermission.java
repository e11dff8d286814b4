/*
 * Models a grant that needs every permission in a list. isGranted passes the whole array to
 * Sys.hasPermissions, while isRationaleRequired reports true if any single entry needs a
 * rationale. VersionGatedPermission extends it to add an SDK gate.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public class MultiPermission extends Permission {

    @NonNull
    public final List<String> permissionList;

    public MultiPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc, @NonNull List<String> permissionList) {
        super(guard, name);
        this.permissionList = permissionList;
    }

    /* Returns string array containing all the permissions required */
    @Override
    public final String[] getPermissions() {
        // Builds a fresh array on each call. An empty list yields an empty array, which makes
        // isGranted throw because hasPermissions rejects length zero.
        return permissionList.toArray(new String[0]);
    }

    /* Checks if the required permissions are granted by the user. */
    @Override
    public boolean isGranted() {
        return guard
                .getSys()
                .hasPermissions(getPermissions());
    }

    @Override
    public boolean isRationaleRequired() {
        for (String permission : permissionList) {
            // Sys is re-read on each pass, so once a failed query clears proxyActivity, the
            // remaining entries skip the query and count as false.
            Sys sys = guard.getSys();
            boolean rationaleRequired = false;
            if (sys.proxyActivity != null) {//防止访问已销毁的Activity
                try {
                    rationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale(sys.proxyActivity, permission);
                } catch (Throwable t) {
                    sys.proxyActivity = null;
                }
            }
            if (rationaleRequired) {
                return true;
            }
        }
        return false;
    }

}
