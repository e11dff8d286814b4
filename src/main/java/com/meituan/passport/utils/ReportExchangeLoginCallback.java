/*
 * Handles the reply to the exchangeable-account login report. On success it copies the user's
 * mobile, id, username and avatar into an ExchangeableUser, attaches the returned ticket, saves it
 * in UserInfoStore, and reports to monitoring whether a ticket came back. On failure it logs the
 * message and reports the ticket failure.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.passport.UserInfoStore;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginTicketMonitor;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

public final class ReportExchangeLoginCallback implements ICallbackBase<ResetTokenData> {
    public final User user;

    public ReportExchangeLoginCallback(User user2) {
        this.user = user2;
    }

    @Override
    public final void onSuccess(ResetTokenData resetTokenData) {
        PassportLog.logMessage("ReportLogInfoUtils.reportExChangeableUserLogin.onSuccess", "", "");
        ExchangeableUser exchangeableUser = new ExchangeableUser();
        exchangeableUser.phoneNum = this.user.mobile;
        exchangeableUser.userId = this.user.id;
        exchangeableUser.userName = this.user.username;
        exchangeableUser.avatarUrl = this.user.avatarurl;
        // With a null reply or null data, nothing is saved and no monitor event is sent.
        if (!(resetTokenData == null || resetTokenData.data == null)) {
            exchangeableUser.ticket = resetTokenData.data.ticket;
            // The user is saved even when the ticket is empty; that case is only reported as a
            // failure with code -10000.
            UserInfoStore.getInstance().saveUser(exchangeableUser);
            if (TextUtils.isEmpty(exchangeableUser.ticket)) {
                ChangeLoginTicketMonitor.reportTicketFailure(new ApiException("换登数据上报成功但无ticket", -10000, ""));
            } else {
                SkyeyeMonitorProvider.reportEvent("biz_passport", "changeLogin_requestTicket", "changeLogin_requestTicket_success", null);
            }
        }
    }

    @Override
    public final void onFailed(Throwable th) {
        ApiException apiException;
        // Only an ApiException cause is unwrapped; any other failure reaches reportTicketFailure
        // as null.
        if (th == null || !(th.getCause() instanceof ApiException)) {
            apiException = null;
        } else {
            apiException = (ApiException) th.getCause();
        }
        // The message prefers the ApiException's text, then the throwable's own; a null throwable
        // leaves it empty.
        String str = "";
        if (th != null) {
            str = th.getMessage();
        }
        if (apiException != null) {
            str = apiException.getMessage();
        }
        PassportLog.logMessage("ReportLogInfoUtils.reportExChangeableUserLogin.onFailed", "exception is: ", str);
        ChangeLoginTicketMonitor.reportTicketFailure(apiException);
    }
}
