/*
 * Signals a waiting thread when the dynamic download of a native library finishes. It writes the
 * outcome into a shared two-slot array, then wakes every waiter on the shared lock.
 */
package com.meituan.android.edfu.resource;

import com.meituan.android.edfu.utils.CameraLogger;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynLoaderListener;

/**
 * DynLoader 下载回调
 */
public final class DynLoaderCallback implements DynLoaderListener {

    /**
     * Slot 0 marks that the download has finished and slot 1 marks whether the library loaded;
     * both are set before notifyAll.
     */
    public final boolean[] loadState;
    public final String libName;
    public final Object lock;

    public DynLoaderCallback(boolean[] loadState, Object lock) {
        this.loadState = loadState;
        this.libName = "cardscanner";
        this.lock = lock;
    }

    @Override
    public final void onDynDownloadSuccess() {
        loadState[0] = true;
        // After a successful download, the load result itself decides slot 1, so a failed load
        // still reports false.
        loadState[1] = DynLoader.load(libName);
        synchronized (lock) {
            lock.notifyAll();
        }
        CameraLogger.getInstance().log("DDLoaderWrapper", "loadLibrary success");
    }

    @Override
    public final void onDynDownloadFailure() {
        loadState[0] = true;
        loadState[1] = false;

        synchronized (lock) {
            lock.notifyAll();
        }
        CameraLogger.getInstance().log("DDLoaderWrapper", "loadLibrary failure");
    }
}
