package com.fenrevik.aiyum.foundation.storage;

import com.meituan.android.cipstorage.v;

/**
 * Singleton; every read and write uses the shared store with scope v.f.
 */
public final class AppStorage extends BaseStorage {

    public static final AppStorage INSTANCE = new AppStorage();

    @Override
    public final v getStorageScope() {
        return v.f;
    }
}
