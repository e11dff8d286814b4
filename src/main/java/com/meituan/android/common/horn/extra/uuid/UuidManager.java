/*
 * Holds one process-wide CachedUuidProvider, created when the nested holder class is first
 * initialized, so all callers share one cache.
 */
package com.meituan.android.common.horn.extra.uuid;

public final class UuidManager {
    public CachedUuidProvider provider;

    private UuidManager() {
        provider = new CachedUuidProvider();
    }

    public static final class UuidManagerHolder {
        public static final UuidManager instance = new UuidManager();

        private UuidManagerHolder() {}
    }
}
