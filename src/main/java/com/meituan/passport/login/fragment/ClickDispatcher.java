/*
 * Routes a button click on a login fragment by an integer type fixed at construction. Type 0 hides
 * the keyboard, asks the fragment to switch its login view and reports the click. Every other type
 * starts the verification-code login only when the agreement checkbox is checked, and otherwise
 * shows the agreement dialog. Both branches cast the held fragment to DynamicAccountLoginFragment,
 * so a target of another class throws.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;

/**
 * 用于处理按钮点击
 */
public final class ClickDispatcher implements ClickActionListener {

    /**
     * 0：DynamicAccountLoginFragment 的切换点击；其他：OuterMobileIndexFragment 的验证码登录点击
     */
    public final int type;

    public final BasePassportFragment target;

    /**
     * The type picks the branch in onClick. When type is 0, target must be a
     * DynamicAccountLoginFragment; for any other type it must be an DynamicAccountLoginFragment.
     * Otherwise the cast throws ClassCastException.
     */
    public ClickDispatcher(BasePassportFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {

            case 0: {
                DynamicAccountLoginFragment dynamicFragment = (DynamicAccountLoginFragment) target;
                Utils.hideSoftInput(dynamicFragment);
                dynamicFragment.handleSwitchClick();
                StatisticsReporter.reportClick(dynamicFragment, "b_ze6u755j", "c_ph4yzc83");
                break;
            }

            default: {
                DynamicAccountLoginFragment outerFragment = (DynamicAccountLoginFragment) target;
                LoginBiReporter.reportLoginBtn("dynamic", "点击");
                // The agreement state is reported before the branch, so analytics record the
                // checkbox state whether or not login goes ahead.
                LoginAnalytics.getInstance()
                        .reportAgreementState(outerFragment.getActivity(), outerFragment.agreementCheckBox.isChecked(),
                                "短信-语音验证码登录");
                if (!outerFragment.agreementCheckBox.isChecked()) {
                    // With the box unchecked, this click never reaches startDynamicLogin.
                    outerFragment.showAgreementDialog("-1", "dynamic", null);
                } else {
                    outerFragment.startDynamicLogin();
                }
                break;
            }
        }

    }
}
