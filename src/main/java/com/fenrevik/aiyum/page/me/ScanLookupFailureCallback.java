/*
 * Runs on the scan screen when looking up a user id from a scanned open id fails. It shows a
 * scan-failed toast and logs the open id, the error message and the stack trace.
 */
package com.fenrevik.aiyum.page.me;

import android.app.Activity;
import android.util.Log;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

final class ScanLookupFailureCallback implements ThreadUtil.ActivityCallback {
    private final String yumUserOpenId;
    private final Throwable error;

    ScanLookupFailureCallback(String yumUserOpenId, Throwable error) {
        super();
        this.yumUserOpenId = yumUserOpenId;
        this.error = error;
    }

    @Override
    public void onActivity(Activity activity) {
        String yumUserOpenId = this.yumUserOpenId;
        Throwable error = this.error;
        ScanQRCodeActivity page = (ScanQRCodeActivity) activity;

        page.showToast("扫描失败，请稍后再试");
        // getMessage is called on the error directly, so callers must pass a non-null Throwable.
        Log.e("ScanQRCodeActivity",
            "扫描失败，通过 yumUserOpenId: " + yumUserOpenId
                + " 查询 yumUserId 失败: " + error.getMessage(), error);
    }
}
