/*
 * Handles the Yum login response that LoginEventSubscriber starts. A body with a non-empty
 * yumUserId stores the id, sets a checked register step, starts a profile refresh, runs the
 * manager's loginCallback and reports push token and permission. A null body or empty id goes to
 * onFailure, which logs out of UserCenter and leaves neither side logged in.
 */
package com.fenrevik.aiyum.feature;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.c_2;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.data.LoginInfoDTO;
import com.fenrevik.aiyum.feature.push.PushTokenReporter;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class YumLoginCallback implements h<LoginInfoDTO> {

    public final AccountManager accountManager;

    public YumLoginCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * The CIPStorageCenter sync runs before any check, so it happens even when the body is then
     * rejected.
     */
    @Override
    public void onResponse(Call<LoginInfoDTO> call, @NonNull Response<LoginInfoDTO> response) {
        // 把 UserCenter 的 userId 同步到 cipStorage 中
        CIPStorageCenter.updateUserId(accountManager.getUserIdString(), c_2.a);
        LoginInfoDTO loginInfo = response.body();
        if (loginInfo == null) {
            onFailure(call, new Throwable("LoginInfoDTO is null"));
            return;
        }
        // The id is checked before setUserId, so on rejection isLoggedIn stays false.
        String id = loginInfo.yumUserId;
        if (TextUtils.isEmpty(id)) {
            onFailure(call, new Throwable("yumUserId is null or empty"));
            return;
        }
        // 1. 缓存 userId
        // 登录成功，保存登录标识
        accountManager.setUserId(id);
        // 2. 获取并设置注册步骤，仅接受已知的注册步骤，其余回退为 1
        Integer serverRegisterStep = loginInfo.status;
        // Example: a status of 2 or null becomes 1, while 4 stays 4.
        int actualRegisterStep;
        if (serverRegisterStep != null && (serverRegisterStep == 3 || serverRegisterStep == 4
                || serverRegisterStep == 5 || serverRegisterStep == 1)) {
            actualRegisterStep = serverRegisterStep;
        } else {
            actualRegisterStep = 1;
        }
        // Runs after setUserId, so the per-user AppStorage copy of the step is saved for this id.
        accountManager.setRegisterStep(actualRegisterStep);
        LogHelper.log("YumAccount", "yumLogin 成功，服务端注册步骤: "
                + loginInfo.status + ", 使用注册步骤: " + actualRegisterStep);
        // 3. 接口登录成功，立即查询用户信息（异步，不阻塞）
        accountManager.refreshUserInfo();
        // 4. 检查登录后的回调，执行登录回调
        Runnable callback = accountManager.loginCallback;
        // refreshUserInfo has only been started, so the callback may run before the user profile
        // arrives.
        if (callback != null) {
            callback.run();
        }
        // 5. 上传 push token 和推送权限
        LogHelper.log("YumPushTokenReporter", "onYumLoginComplete，登录成功，上传pushtoken和推送权限");
        Context context = c_2.a;
        PushTokenReporter reporter = PushTokenReporter.INSTANCE;
        reporter.reportCurrentToken(context);
        reporter.reportPushPermission(context, true);
    }

    /**
     * Called by Retrofit on request failure and directly by onResponse when the body is rejected.
     */
    @Override
    public void onFailure(Call<LoginInfoDTO> call, Throwable e) {
        // 登录失败，退出 UserCenter 登录
        AccountManager.USER_CENTER.positiveLogout();
        Log.e("YumAccount", "yumLogin failed: " + e.getMessage(), e);
    }
}
