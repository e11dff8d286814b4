/*
 * One shared BaseStorage whose reads and writes all pass the scope constant v.d to the shared
 * store.
 */
package com.fenrevik.aiyum.foundation.storage;

import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.v;

public final class UserStorage extends BaseStorage {
    public static final UserStorage INSTANCE = new UserStorage();

    @Override
    public final StorageScope getStorageScope() {
        return v.d;
    }
}
