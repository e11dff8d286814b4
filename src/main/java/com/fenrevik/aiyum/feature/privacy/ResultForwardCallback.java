/*
 * Forwards a permission request's result to a delegate on the UI thread by posting a
 * DelayedResultRunnable, which dismisses the current toast before the delegate runs.
 */
package com.fenrevik.aiyum.feature.privacy;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class ResultForwardCallback implements com.meituan.android.privacy.interfaces.PermissionCallback {
    public final com.meituan.android.privacy.interfaces.PermissionCallback delegate;

    public ResultForwardCallback(com.meituan.android.privacy.interfaces.PermissionCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(String permission, int result) {
        com.meituan.android.privacy.interfaces.PermissionCallback delegate = this.delegate;
        ThreadUtil.runOnUiThread(new DelayedResultRunnable(delegate, permission, result));
    }
}
