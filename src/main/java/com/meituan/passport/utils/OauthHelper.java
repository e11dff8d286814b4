/*
 * Starts OAuth login screens from a fragment and broadcasts the outcome of a phone binding.
 * startOauthLogin gets the login intent from PassportProviders and starts it for a result.
 * setOauthResult sends an app-wide broadcast with a fixed request code and a result code.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.StringRes2;

public final class OauthHelper {

    public static void startOauthLogin(Fragment fragment, String type, String bizName) {

        // Returns silently when the fragment, type or business name is missing.
        if (fragment == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(bizName)) {
            return;
        }
        Intent oauthIntent = PassportProviders.getOAuthIntent(type);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (oauthIntent == null) {
                // With no intent for this type the user sees a toast naming the business, and the
                // click is still tracked below.
                ToastHelper.makeToast(activity, activity.getResources().getString(StringRes2.passport_index_wechat_error, bizName)).show();
            } else {
                // Carries the mmpMultiTaskLogin extra over from the hosting activity so the OAuth
                // screen receives the same value.
                if (activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                    String stringExtra = activity.getIntent().getStringExtra("mmpMultiTaskLogin");
                    oauthIntent.putExtra("mmpMultiTaskLogin", stringExtra);
                }
                fragment.startActivityForResult(oauthIntent, 1);
            }
            LoginAnalytics.getInstance().trackLoginClick(activity, true, bizName + "登录");
        }
    }


    public static void setOauthResult(boolean result) {
        Intent intent = new Intent();
        intent.setAction("com.meituan.passport.action.oauth.msg.callback");
        intent.putExtra("key_result_request_code", 11);

        if (result) {
            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED; the request code
            // is always 11.
            intent.putExtra("key_result_code", -1);
            PassportLog.logMessage("OauthUtil.setOauthResult", "bind phone ok", "");
        } else {
            intent.putExtra("key_result_code", 0);
            PassportLog.logMessage("OauthUtil.setOauthResult", "bind phone cancel", "");
        }
        Context context = AppContextHolder.context;
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public static boolean isTencent(String type) {
        // Constant-first equals, so a null type gives false.
        return "tencent".equals(type);
    }

}
