/*
 * Runnable that makes every registered CIPStorageCenter remove its user data, then calls the
 * two-argument CenterRegistry.deleteDir with true on the files and cache roots for both flag
 * values, the same four roots NonUserDataCleaner passes with false.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class UserDataCleaner implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        for (CIPStorageCenter center : CenterRegistry.centers.values()) {
            center.removeUserData();
        }
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(true)), true);
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(false)), true);
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(true)), true);
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(false)), true);
    }
}
