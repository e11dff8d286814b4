package com.meituan.android.privacy.interfaces.def.permission;

/**
 * 权限请求宿主，由PermissionManager实现
 */
public interface RequestHost {
}
