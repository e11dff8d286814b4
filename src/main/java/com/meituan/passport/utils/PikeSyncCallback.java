/*
 * Logs the outcome of a Pike send through PassportLog. On failure only the error message is
 * recorded, not the code.
 */
package com.meituan.passport.utils;

import com.dianping.sdk.pike.SendCallback;

public final class PikeSyncCallback implements SendCallback {
    @Override
    public final void onFailed(int code, String errorMessage) {
        PassportLog.logMessage("initPike#beginSync.onFailed", ",errorMessage:", errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        PassportLog.logMessage("initPike#beginSync.onSuccess", ",response:", response);
    }
}
