package com.meituan.android.httpdns;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Holds a Context and opens the CIPStorageCenter store named "httpdns", which the IP tasks use for
 * the httpdns_ipv4 and httpdns_ipv6 keys.
 */
public final class StorageHelper {

    public Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * Static, so callers pass a helper's context field in explicitly, as the tasks do with
     * storage.context.
     */
    public static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "httpdns", 2);
    }
}
