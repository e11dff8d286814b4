/*
 * Completes a successful login and offers a fallback dialog when recommended login fails.
 * handleLoginSuccess records the user in UserCenter, notifies OuterLoginManager, optionally closes
 * the login screen through finishLoginActivity, and logs the result. showLoginOtherAccountDialog
 * builds a non-cancelable ConfirmDialog on the caller's thread but shows it and sends its view
 * reports on the UI thread. The dialog's positive button reports a click and hands the user to
 * normal login.
 */
package com.meituan.passport.utils;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.LoginResultNotifier;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.outer.OuterLoginManager;
import com.meituan.passport.pojo.User;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;
import java.util.Map;

public final class LoginUtils {
    public static HashMap pendingMap;

    /**
     * Skipped for a null or already finishing activity, and for a host that is no login screen (the
     * one-key sheet shows over the app's own page, which stays). Because finish() marks it
     * finishing, repeated calls set the result and notify only once.
     */
    public static void finishLoginActivity(FragmentActivity activity) {
        if (activity instanceof com.meituan.passport.LoginActivity && !activity.isFinishing()) {
            // Result code -1 equals Activity.RESULT_OK, so the caller that started this activity
            // for a result sees success.
            activity.setResult(-1);
            // The notifier runs on its own started thread, so finish() below does not wait for it.
            Jarvis.newThread("notifyLoginResultOk", new LoginResultNotifier(activity.getPackageName(), activity)).start();
            activity.finish();
            PassportLog.logMessage("LoginUtils.finish", "login activity has finished ", "");
        }
    }

    /**
     * i and i2 go straight to UserCenter.loginSuccess, and i2 is also logged as createUserApiType;
     * z decides whether the login activity is closed.
     */
    public static void handleLoginSuccess(User user, FragmentActivity activity, int i, int i2, boolean z) {
        // On a null user, or a null or finishing activity, only plugin preloading happens: no
        // login is recorded, reported or logged.
        if (user == null || activity == null || activity.isFinishing()) {
            PluginPreloader.preloadPlugins();
            return;
        }
        // Recommend-mode successes go to both Skyeye and BI with params built for the success case
        // (true), then the SMS/voice flag is reset so a later login starts from false.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            SkyeyeMonitorProvider.reportEvent("biz_passport", "recommend_login", "recommend_login_success", null);
            Map<String, Object> buildRecommendLoginParams = RecommendLoginMonitor.buildRecommendLoginParams(true);
            LoginBiReporter.sendEvent("biz_passport_recommend_login", buildRecommendLoginParams, 1.0d, buildRecommendLoginParams);
            RecommendLoginMonitor.setSmsVoiceLogin(false);
        }
        // The user is stored before the login activity is finished and its result notifier starts.
        UserCenter.getInstance(activity).loginSuccess(user, i, i2);
        OuterLoginManager.getInstance().onLoginSuccess();
        if (z) {
            finishLoginActivity(activity);
        }
        StringBuilder message = new StringBuilder("userid = ");
        message.append(user.id);
        message.append(",loginAuthTicket = ");
        // The ticket is a credential, so only its presence is logged.
        message.append(user.loginAuthTicket != null ? "***" : "null");
        PassportLog.logMessage("LoginUtils.login", message.toString(), "createUserApiType = " + i2);
    }

    /**
     * Does nothing unless both activity and exception are given; the exception's message becomes
     * the dialog text.
     */
    public static void showLoginOtherAccountDialog(final FragmentActivity activity, Exception exc) {
        if (activity != null && exc != null) {
            final int layoutId = R.layout.passport_recommend_center_dialog;
            String otherLoginMethods = Utils.getString(activity, R.string.passport_recommend_login_other_login_methods);
            ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
            builder.layoutId = layoutId;
            builder.style = 3;
            builder.message = exc.getMessage();
            builder.negativeText = otherLoginMethods;
            // The negative button uses a shared no-op listener, and autoDismiss below is what
            // closes the dialog on either button.
            builder.negativeListener = ShareClickListener.NO_OP;
            builder.positiveListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    LoginAnalytics.getInstance().addCommonParams(hashMap, "-999");
                    StatisticsReporter.reportModelClickWithParams(activity, "b_group_jepawhkk_mc", "c_edycunb", hashMap);
                    RecommendHelper.getInstance().jumpToNormalLogin(activity);
                    LoginBiReporter.reportRecommendDialogClick("没有手机号弹窗", "登录其他账号");
                }
            };
            builder.autoDismiss = true;
            final ConfirmDialog dialog = builder.build();
            // Not cancelable, so back press or an outside tap cannot dismiss it; one of the two
            // buttons must be chosen.
            dialog.setCancelable(false);
            // Fragment transactions must happen on the main thread, so showing and its view
            // reports are posted there even when this method is called from a background callback.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dialog.show(activity.getSupportFragmentManager(), "loginOtherAccountDialog");
                    HashMap<String, Object> params = new HashMap<>();
                    LoginAnalytics.getInstance().addCommonParams(params, "-999");
                    StatisticsReporter.reportModelViewWithParams(activity, "b_group_jepawhkk_mv", "c_edycunb", params);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("viewName", "没有手机号弹窗");
                    LoginBiReporter.sendEvent("biz_passport_recommend_dialog_show", hashMap, 1.0d, hashMap);
                }
            });
        }
    }
}
