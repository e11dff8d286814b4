/*
 * Runnable that makes every registered CIPStorageCenter remove its channel object, then deletes
 * the files root and the cache root for both flag values, four deleteDir calls in all, after the
 * centers loop has finished.
 */
package com.meituan.android.cipstorage;

import java.io.File;

public final class ChannelCleaner implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        for (CIPStorageCenter center : CenterRegistry.centers.values()) {
            center.removeChannelObject();
        }
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(true)));
        CenterRegistry.deleteDir(new File(StoragePaths.getFilesRoot(false)));
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(true)));
        CenterRegistry.deleteDir(new File(StoragePaths.getCacheRoot(false)));
    }
}
