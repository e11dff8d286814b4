/*
 * Finishes a successful one-key login for either a fragment or an activity host. Both handlers
 * derive the login type from the returned user and report it to analytics under loginScene. They
 * may run the user-card step, then save login type 3 in the account store and finish the login
 * flow.
 */
package com.meituan.passport.onekeylogin.callback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PassportSettings;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.login.LoginAccountStore;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.LoginUtils;

/**
 * description 一键登录成功后的回调
 */
public final class OneKeyLoginSuccessCallback extends BaseSuccessCallback {
    /**
     * The scene tag is passed to every report and picks the create-user API type.
     */
    public String loginScene;

    public OneKeyLoginSuccessCallback(Fragment fragment, String loginScene) {
        super(fragment);
        this.loginScene = loginScene;
    }

    @Override
    public final void handleFragmentSuccess(Object data, Fragment fragment) {
        User user = (User) data;
        // A detached fragment gets no reports, and the flow is not finished.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // newreg 1 gives "signup", any other value gives "login", and a null user gives "-999".
        // For example, newreg 0 reports "login".
        String type = user == null ? "-999" : (user.newreg == 1) ? "signup"
                : "login";

        LoginAnalytics.getInstance().reportLoginResult(fragment.getActivity(),
                1, loginScene, type);
        // A setting can turn off the event report. The result report above always runs.
        if (!PassportSettings.getInstance().skipLoginReport()) {
            LoginAnalytics.getInstance().reportLoginEvent(fragment.getActivity(),
                    loginScene, type);
        }

        // actionReportEnabled and userCardEnabled are inherited from BaseSuccessCallback.
        if (actionReportEnabled) {
            LoginAnalytics.getInstance().reportLoginAction(fragment.getActivity(),
                    loginScene, type, 1);
        }

        if (userCardEnabled) {
            LoginUtils.handleLoginSuccess(user, fragment.getActivity(), 500, RecommendUserManager.getInstance().getCreateUserApiType(loginScene), true);
        }
        // Type 3 is saved after any user-card handling and just before the flow is finished.
        LoginAccountStore.getInstance(AppContextHolder.appContext).saveLoginType(3);
        LoginFinisher.getInstance().finish(fragment.getActivity());
    }

    @Override
    public final void handleActivitySuccess(Object data, FragmentActivity activity) {
        User user = (User) data;
        // Runs the same steps as handleFragmentSuccess, and does nothing for a null or finishing
        // activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String type = user == null ? "-999" : (user.newreg == 1) ? "signup"
                : "login";

        LoginAnalytics.getInstance().reportLoginResult(activity,
                1, loginScene, type);
        if (!PassportSettings.getInstance().skipLoginReport()) {
            LoginAnalytics.getInstance().reportLoginEvent(activity,
                    loginScene, type);
        }

        if (actionReportEnabled) {
            LoginAnalytics.getInstance().reportLoginAction(activity,
                    loginScene, type, 1);
        }

        if (userCardEnabled) {
            LoginUtils.handleLoginSuccess(user, activity, 500, RecommendUserManager.getInstance().getCreateUserApiType(loginScene), true);
        }
        LoginAccountStore.getInstance(AppContextHolder.appContext).saveLoginType(3);
        LoginFinisher.getInstance().finish(activity);
    }
}
