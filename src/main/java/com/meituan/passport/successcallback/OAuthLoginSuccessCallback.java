/*
 * Completes a third-party OAuth login. It applies the returned user through LoginUtils, sends a
 * monitoring event, reports analytics, asks LoginFinisher to close the OAuth flow with the bind
 * token, and marks the OAuth result as successful. Analytics label the result "signup" when
 * authMode is 3 and "login" for any other mode. The status and action reports can each be turned
 * off through the inherited flags.
 */
package com.meituan.passport.successcallback;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.exception.skyeyemonitor.module.UnbindedLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OneKeyEventNames;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OauthHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

public final class OAuthLoginSuccessCallback extends BaseSuccessCallback {

    public int authMode;
    public String platform;
    public String bindToken;
    public int showDelay;

    public OAuthLoginSuccessCallback(final FragmentActivity activity, int authMode, final String platform, String bindToken) {
        super(activity);
        this.authMode = authMode;
        this.platform = platform;
        this.bindToken = bindToken;
        // This delay is passed to handleLoginSuccess. It is 600 when platform equals "weixin" and
        // 700 for any other value, including null.
        this.showDelay = TextUtils.equals(platform, "weixin") ? 600 : 700;
    }

    @Override
    public final void handleFragmentSuccess(Object user, Fragment fragment) {
        // Nothing runs unless the fragment is attached to an activity that is not finishing. This
        // path reports analytics before handling the user, which is the reverse of the activity
        // path.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            LoginAnalytics.getInstance().reportOAuthResult(fragment.getActivity(), 1, platform, authMode == 3 ? "signup" : "login");
            if (statusReportEnabled) {
                LoginAnalytics.getInstance().reportLoginStatus(fragment.getActivity(), platform, authMode == 3 ? "signup" : "login", 1);
            }
            if (actionReportEnabled) {
                LoginAnalytics.getInstance().reportLoginAction(fragment.getActivity(), platform, authMode == 3 ? "signup" : "login", 1);
            }
            LoginUtils.handleLoginSuccess((User) user, fragment.getActivity(), 200, showDelay, true);
            reportLoginSuccess();
            LoginFinisher.getInstance().finishOAuthLogin(fragment.getActivity(), bindToken, platform, 2);
            OauthHelper.setOauthResult(true);
        }
    }

    @Override
    public final void handleActivitySuccess(Object user, FragmentActivity activity) {
        // A collected or finishing activity ends the call with no reporting, no finishing and no
        // OAuth result set.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoginUtils.handleLoginSuccess((User) user, activity, 200, showDelay, true);
        reportLoginSuccess();
        LoginFinisher.getInstance().finishOAuthLogin(activity, bindToken, platform, 2);
        LoginAnalytics.getInstance().reportOAuthResult(activity, 1, platform, authMode == 3 ? "signup" : "login");
        if (statusReportEnabled) {
            LoginAnalytics.getInstance().reportLoginStatus(activity, platform, authMode == 3 ? "signup" : "login", 1);
        }
        if (actionReportEnabled) {
            LoginAnalytics.getInstance().reportLoginAction(activity, platform, authMode == 3 ? "signup" : "login", 1);
        }
        OauthHelper.setOauthResult(true);
    }

    /**
     * Chooses the monitoring event by the bind-phone screen state. In mobile input state, the
     * event name comes from the platform. Otherwise, the platform is stored in the static
     * OneKeyEventNames.oneKeyLoginType before the one-key event name is read, and that name plus
     * "_success" is sent as well.
     */
    public final void reportLoginSuccess() {
        if (BindPhoneActivity.isMobileInputState()) {
            SkyeyeMonitorProvider.reportEvent("biz_passport", UnbindedLoginMonitor.getUnbindedEventName(platform), "oauth_login_unbinded_success", null);
        } else {
            OneKeyEventNames.oneKeyLoginType = platform;
            SkyeyeMonitorProvider.reportEvent("biz_passport", OneKeyEventNames.getUnbindedOneKeyEvent(), OneKeyEventNames.getUnbindedOneKeyEvent() + "_success", null);
        }
    }
}
