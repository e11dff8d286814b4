/*
 * Built by ResultForwardCallback with the permission name and result code it received, and run
 * through ThreadUtil.runOnUiThread.
 */
package com.fenrevik.aiyum.feature.privacy;

import com.fenrevik.aiyum.foundation.ui.ToastHelper;

/**
 * 在主线程先调用 ToastHelper.dismissCurrent()，再把权限结果转发给监听器。
 */
public final class DelayedResultRunnable implements Runnable {
    public final com.meituan.android.privacy.interfaces.PermissionCallback listener;
    public final String resultTag;
    public final int resultCode;

    public DelayedResultRunnable(com.meituan.android.privacy.interfaces.PermissionCallback listener, String resultTag, int resultCode) {
        this.listener = listener;
        this.resultTag = resultTag;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        com.meituan.android.privacy.interfaces.PermissionCallback listener = this.listener;
        String resultTag = this.resultTag;
        int resultCode = this.resultCode;
        // The toast is dismissed before the listener runs, so a toast the listener shows is not
        // cleared by this call.
        ToastHelper.dismissCurrent();
        listener.onResult(resultTag, resultCode);
    }
}
