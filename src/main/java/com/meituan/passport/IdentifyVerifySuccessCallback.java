/*
 * Handles a successful identity check in a fixed order: BI, analytics and Skyeye reporting, then
 * turning off the fragment's success-callback reporting, then emitting the user through the
 * fragment's subject, then removing the fragment. Register-flow screens also log a register
 * result.
 */
package com.meituan.passport;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginAnalytics;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

public final class IdentifyVerifySuccessCallback implements ResultCallback {
    public final IdentifyFragment fragment;

    public IdentifyVerifySuccessCallback(IdentifyFragment identifyFragment) {
        this.fragment = identifyFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The result must be a User; any other type throws ClassCastException.
        User user = (User) obj;
        IdentifyFragment identifyFragment = this.fragment;
        LoginBiReporter.reportVerifyResult(identifyFragment.loginType, "成功", identifyFragment.code);
        LoginAnalytics.getInstance().logVerifyResult(this.fragment.getActivity(), this.fragment.loginType, 2, this.fragment.action);
        if (this.fragment.isRegisterUi) {
            LoginAnalytics.getInstance().logRegisterResult(this.fragment.getActivity(), this.fragment.loginType, 1);
        }
        SkyeyeMonitorProvider.reportEvent("biz_passport", "identify_verification", "identify_verification_success", null);
        ResultCallback resultCallback = this.fragment.successListener;
        // Both flags are cleared before onNext, so anything the emission triggers in that callback
        // already sees reporting turned off.
        if (resultCallback instanceof BaseSuccessCallback) {
            BaseSuccessCallback baseSuccessCallback = (BaseSuccessCallback) resultCallback;
            baseSuccessCallback.actionReportEnabled = false;
            baseSuccessCallback.statusReportEnabled = false;
        }
        // The user is emitted before the fragment is removed, so subscribers get it while the
        // fragment is still attached.
        this.fragment.userSubject.onNext(user);
        IdentifyFragment.removeFragment(this.fragment);
    }
}
