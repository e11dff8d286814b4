/*
 * Runnable that makes every registered CIPStorageCenter remove its storage objects, then deletes
 * the files root for both flag values of StoragePaths.getFilesRoot; the cache roots are left
 * alone.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class StorageCleaner implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        for (CIPStorageCenter center : CenterRegistry.centers.values()) {
            center.removeStorageObject();
        }
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(true)));
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(false)));
    }
}
