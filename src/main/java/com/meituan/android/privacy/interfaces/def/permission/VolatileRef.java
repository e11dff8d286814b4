/*
 * A mutable holder whose volatile field publishes a PermissionBase subtype between threads.
 */
package com.meituan.android.privacy.interfaces.def.permission;

public final class VolatileRef<T extends PermissionBase> {
    public volatile T value;
}
