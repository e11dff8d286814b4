/*
 * Runnable that makes every registered CIPStorageCenter remove its non-user objects, then calls
 * the two-argument CenterRegistry.deleteDir with false on the files and cache roots for both flag
 * values, the same four roots UserDataCleaner passes with true.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class NonUserDataCleaner implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        for (CIPStorageCenter center : CenterRegistry.centers.values()) {
            center.removeNonUserObject();
        }
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(true)), false);
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(false)), false);
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(true)), false);
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(false)), false);
    }
}
