/*
 * One shared BaseStorage whose reads and writes all pass the scope constant v.f to the shared
 * store.
 */
package com.fenrevik.aiyum.foundation.storage;

import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.v;

public final class AppStorage extends BaseStorage {

    public static final AppStorage INSTANCE = new AppStorage();

    @Override
    public final StorageScope getStorageScope() {
        return v.f;
    }
}
