/*
 * Runnable that makes every center in CenterRegistry.centers remove its cache object, then deletes
 * the cache root directory for both the true and the false flag of StoragePaths.getCacheRoot.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class CacheCleaner implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        for (CIPStorageCenter center : CenterRegistry.centers.values()) {
            center.removeCacheObject();
        }
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(true)));
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(false)));
    }
}
