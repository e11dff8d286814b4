/*
 * Completes the login once the phone is bound, provided the fragment is still attached. It marks
 * the session token as sent, passes the user to UserCenter, reports the unbinded-login success and
 * the OAuth result, and sets RESULT_OK. The request param "confirm" then decides between a success
 * dialog with one of two messages and finishing the activity at once. This depends on the
 * fragment's sessionManager, token and request being set beforehand.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.StringRes2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.skyeyemonitor.module.UnbindedLoginMonitor;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

public final class BindSuccessCallback implements ResultCallback<User> {
    public final BindPhoneBaseFragment fragment;

    public BindSuccessCallback(BindPhoneBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(User data) {
        final Activity activity = fragment.getActivity();
        if (null == activity) {
            return;
        }
        fragment.sessionManager.markSent(fragment.token);
        // Only "weixin" logs in with 600; every other login type, null included, uses 700.
        if (TextUtils.equals(fragment.loginType, "weixin")) {
            UserCenter.getInstance(AppContextHolder.appContext).loginSuccess(data, 600);
        } else {
            UserCenter.getInstance(AppContextHolder.appContext).loginSuccess(data, 700);
        }
        String eventId = UnbindedLoginMonitor.getUnbindedEventName(fragment.loginType);
        SkyeyeMonitorProvider.reportEvent("biz_passport", eventId, "oauth_login_unbinded_success", null);
        OauthHelper.setOauthResult(true);
        activity.setResult(Activity.RESULT_OK);
        // 根据 confirm 类型决定弹框提示还是直接关闭页面
        ClickActionValue<String> actionValue = fragment.request.getParam("confirm");
        String action = actionValue == null ? null : actionValue.getValue();
        int confirmType = 0;
        // A missing or empty confirm keeps 0. A value that fails to parse, e.g. "x", runs
        // PluginPreloader.preloadPlugins and also ends up as 0.
        if (!TextUtils.isEmpty(action)) {
            try {
                confirmType = Integer.parseInt(action);
            } catch (Exception e) {
                PluginPreloader.preloadPlugins();
                confirmType = 0;
            }
        }
        // 1 and 2 keep the page open behind the success dialog. 0 and any other number, e.g. 3,
        // finish the activity here.
        switch (confirmType) {
            case 1:
                fragment.showBindSuccessDialog(activity, Utils.getString(StringRes2.passport_bind_confirm_type_1_tip));
                break;
            case 2:
                fragment.showBindSuccessDialog(activity, Utils.getString(StringRes2.passport_bind_confirm_type_2_tip));
                break;
            default:
                activity.finish();
                break;
        }
    }
}
