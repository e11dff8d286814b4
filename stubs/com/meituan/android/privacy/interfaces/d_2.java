/**
 * Stand-in for the maker's privacy SDK: the short name under which callers implement the
 * permission result callback; it is a PermissionCallback, so it can be handed to PermissionGuard.
 */
package com.meituan.android.privacy.interfaces;

public interface d_2 extends PermissionCallback {
}
