/** Stand-in for the maker's privacy SDK: receives the result code of a permission check or request. */
package com.meituan.android.privacy.interfaces;

public interface PermissionCallback {
    void onResult(String permissionId, int result);
}
