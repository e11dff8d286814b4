/*
 * Handles the "log in with another account" click on the multi-account recommend screen. It
 * reports a click statistic with common params, records a recommend-login failure with the
 * monitor, and sends the activity to the normal login flow. Last, it reports the switch under the
 * name of the fragment's current login type.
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

public final class MultipleOtherAccountClickListener implements View.OnClickListener {

    @NonNull
    public final MultipleRecommendFragment recommendFragment;

    public MultipleOtherAccountClickListener(@NonNull MultipleRecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginAnalytics loginAnalytics = LoginAnalytics.getInstance();
        FragmentActivity activity = recommendFragment.getActivity();
        HashMap<String, Object> params = new HashMap<>();
        // Passes true where the single-account listener passes false; what the flag selects is
        // decided inside putCommonParams.
        loginAnalytics.putCommonParams(params, true);
        StatisticsReporter.reportClick(activity, "b_group_btxdb2jf_mc", "c_edycunb", params);
        RecommendLoginMonitor.reportRecommendLoginFailure();
        RecommendHelper.getInstance().jumpToNormalLogin(recommendFragment.getActivity());
        LoginBiReporter.reportSwitchLoginTypeBtn(RecommendUserManager.getInstance().getLoginTypeName(recommendFragment.loginType), "登录其他账号");
    }
}
