/** Stand-in for the maker's privacy SDK: base of a permission source bound to a context and the guard. */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public abstract class PermissionBase {
    public final Context context;
    public final PermissionGuard guard;

    public PermissionBase(@NonNull Context context, @NonNull PermissionGuard guard) {
        this.context = context;
        this.guard = guard;
    }
}
