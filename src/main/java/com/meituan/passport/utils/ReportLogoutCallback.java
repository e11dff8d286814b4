/*
 * Handles the reply to the logout report. Success clears the user cached in SessionStore, while
 * failure only logs the message and leaves that cached user in place.
 */
package com.meituan.passport.utils;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.ResetTokenData;

public final class ReportLogoutCallback implements ICallbackBase<ResetTokenData> {
    @Override
    public final void onSuccess(ResetTokenData resetTokenData) {
        PassportLog.logMessage("ReportLogInfoUtils.reportUserLogoutInfo.onSuccess", "", "");
        SessionStore.getInstance().user = null;
    }

    @Override
    public final void onFailed(Throwable th) {
        String str;
        if (th != null) {
            str = th.getMessage();
        } else {
            str = "";
        }
        PassportLog.logMessage("ReportLogInfoUtils.reportUserLogoutInfo.onFailed", "exception is: ", str);
    }
}
