/*
 * Used by YumLocationManager.checkPermission. The permission name is dropped, and only the status
 * code reaches PermissionCompleteRunnable.
 */
package com.fenrevik.aiyum.feature.privacy;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.util.concurrent.CompletableFuture;

/**
 * 权限检查结果回调：切到主线程后记录结果并完成 future。
 */
public final class PermissionFutureCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final CompletableFuture future;

    public PermissionFutureCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onResult(String permission, int status) {
        CompletableFuture future = this.future;
        ThreadUtil.runOnUiThread(new PermissionCompleteRunnable(status, future));
    }
}
