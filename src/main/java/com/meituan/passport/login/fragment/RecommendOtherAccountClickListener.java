/*
 * Handles the "log in with another account" click on the single-account recommend screen. It
 * reports the click with common params, records a recommend-login failure, sends the activity to
 * normal login, and reports the switch with the current login type's name.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;

import java.util.HashMap;

public final class RecommendOtherAccountClickListener implements View.OnClickListener {

    @NonNull
    public final RecommendLoginFragment loginFragment;

    public RecommendOtherAccountClickListener(@NonNull final RecommendLoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginAnalytics loginAnalytics = LoginAnalytics.getInstance();
        FragmentActivity activity = loginFragment.getActivity();
        HashMap<String, Object> params = new HashMap<>();
        // Passes false where the multi-account listener passes true; the rest of the sequence
        // matches that listener.
        loginAnalytics.putCommonParams(params, false);
        StatisticsReporter.reportClick(activity, "b_group_btxdb2jf_mc", "c_edycunb", params);
        RecommendLoginMonitor.reportRecommendLoginFailure();
        // The failure is recorded before the jump, so leaving the recommend screen this way counts
        // as a failed recommend login.
        RecommendHelper.getInstance().jumpToNormalLogin(loginFragment.getActivity());
        LoginBiReporter.reportSwitchLoginTypeBtn(RecommendUserManager.getInstance().getLoginTypeName(loginFragment.loginType), "登录其他账号");
    }
}
