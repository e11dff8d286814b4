/** Stand-in for the maker's privacy SDK: a PermissionCallback that is to be called on the main thread. */
package com.meituan.android.privacy.interfaces;

public interface MainThreadPermissionCallback extends PermissionCallback {
}
