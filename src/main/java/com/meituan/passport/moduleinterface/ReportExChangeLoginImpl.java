/*
 * Sends two login-related reports. isLoginMonitor samples token checks when the monitor config is
 * on and the shared sample flag is still set. If the random draw samples the call, it either
 * reports an empty token or starts a server check whose result LoginTokenCallback reports.
 * reportExChangeableUserLogin stores a newly obtained user. If that user's token replaced a
 * different earlier token, it reports the exchange on a separate thread.
 */
package com.meituan.passport.moduleinterface;

import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TokenUpdateParams;
import com.meituan.passport.UserInfoStore;
import com.meituan.passport.standard.utils.MonitorReporter;
import com.meituan.passport.utils.ApiFactories;
import com.meituan.passport.utils.IsLoginMonitorUtils;
import com.meituan.passport.utils.ReportExchangeLoginCallback;
import com.meituan.passport.utils.LogoutInfoReporter;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;

public class ReportExChangeLoginImpl implements ReportExChangeLoginProvider {
    @Override // com.meituan.passport.api.ReportExChangeLoginProvider
    public final void isLoginMonitor(String str) {
        IsLoginMonitorUtils.registerMonitorHorn();
        // getAndSet(false) lets only the call that finds the flag true continue, and it clears the
        // flag. Later calls therefore skip the check until the flag is set true again.
        if (IsLoginMonitorUtils.isLoginMonitorBean.enableIsLoginTokenMonitor && IsLoginMonitorUtils.sampleFlag.getAndSet(false)) {
            int sampleRate = IsLoginMonitorUtils.getSampleRate();
            // The rate is counted out of 100000. With a rate of 500, a draw of 0 to 499 passes,
            // about 0.5 percent of calls, and the reporter receives 500 / 100000.0 = 0.005.
            if (IsLoginMonitorUtils.random.nextInt(100000) < sampleRate) {
                UserCenter.hasMonitorIsLogin.compareAndSet(false, true);
                if (TextUtils.isEmpty(str)) {
                    IsLoginMonitorUtils.reportTokenCheck(0);
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                MonitorReporter.reportWithSampleRate("biz_passport_is_Login_token_check_qps_report", hashMap, 1.0d, hashMap, IsLoginMonitorUtils.getSampleRate() / 100000.0d);
                IsLoginMonitorUtils.registerMonitorHorn();
                if (IsLoginMonitorUtils.isLoginMonitorBean.enableLoginTokenCheck) {
                    ApiFactories.getOpenApi().updateUser(str, "id", 1).enqueue(new LoginTokenCallback());
                }
            }
        }
    }

    @Override // com.meituan.passport.api.ReportExChangeLoginProvider
    public final void reportExChangeableUserLogin(User user, User user2) {
        if (user2 != null) {
            UserInfoStore.getInstance().updateUser(user2);
            // The new user is always stored first. The report goes out only when the old user had
            // a non-empty token that differs from the new one.
            if (user == null || TextUtils.isEmpty(user.token) || TextUtils.equals(user.token, user2.token)) {
                return;
            }
            TokenUpdateParams tokenUpdateParams = new TokenUpdateParams();
            tokenUpdateParams.oldToken = new ClickActionValue<>(user.token);
            tokenUpdateParams.logoutToken = new ClickActionValue<>(user.token);
            tokenUpdateParams.newToken = new ClickActionValue<>(user2.token);
            String str = "";
            // If the local one id cannot be read, it stays an empty string and the report still
            // goes out.
            try {
                str = OneIdHandler.getInstance(AppContextHolder.context).getLocalOneId();
            } catch (Exception ignored) {
            }
            tokenUpdateParams.oneId = new ClickActionValue<>(str);
            tokenUpdateParams.timeout = new ClickActionValue<>(Integer.valueOf(15000));
            Jarvis.newThread("thread-reportUserLogoutInfo", new LogoutInfoReporter(tokenUpdateParams, new ReportExchangeLoginCallback(user))).start();
        }
    }
}
