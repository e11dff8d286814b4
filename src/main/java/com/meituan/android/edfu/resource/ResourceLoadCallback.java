/*
 * Hands the local path of a DD resource back to a thread waiting on a shared lock. It writes into
 * slot 0 of a shared array, then wakes one waiter. Every failure path, including a null resource,
 * a null path or an exception, stores an empty string, so these callbacks never leave the slot
 * null.
 */
package com.meituan.android.edfu.resource;

import androidx.annotation.Nullable;

import com.meituan.android.edfu.utils.CameraLogger;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoadCallback;

/**
 * DD 资源加载回调
 */
public final class ResourceLoadCallback implements LoadCallback {

    /**
     * The caller reads slot 0 after being woken, and an empty string means the load failed.
     */
    public final String[] result;
    public final Object lock;
    public final String resourceName;

    public ResourceLoadCallback(String[] result, Object lock, String name) {
        this.result = result;
        this.lock = lock;
        this.resourceName = name;
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        if (ddResource != null) {
            result[0] = ddResource.getLocalPath();
            if (result[0] == null) {
                result[0] = "";
                CameraLogger.getInstance().log("DDLoaderWrapper", "resource is null");
            }
        } else {
            result[0] = "";
            CameraLogger.getInstance().log("DDLoaderWrapper", "loadResource:onSuccess,but ddResource is null");
        }
        synchronized (lock) {
            // notify wakes only one thread, so a single waiter per lock is assumed here.
            lock.notify();
        }

        CameraLogger.getInstance().log("DDLoaderWrapper", "load success:" + resourceName);
    }

    @Override
    public final void onFail(Exception e) {
        result[0] = "";
        synchronized (lock) {
            lock.notify();
        }
        CameraLogger.getInstance().log("DDLoaderWrapper", e.getMessage());
    }
}
