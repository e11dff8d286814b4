/*
 * Click handler whose behavior is fixed by a mode chosen at construction. Mode 0 runs the
 * verification-code login button on a DynamicAccountLoginFragment. When agreement is required and
 * the box is unchecked, it reports that state and shows the agreement dialog; otherwise it starts
 * login and reports both the agreed state and the click. Any other mode handles a tap on an
 * InputMobileView's country code: it forwards the tap, stores the typed number without spaces, and
 * asks the country listener to open country selection.
 */
package com.meituan.passport.login.fragment;

import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.StringRes2;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.InputMobileView;

import java.util.HashMap;

/**
 * 用于点击事件绑定的类
 *
 */
public final class ViewClickAction implements ClickActionListener {
    /**
     * 0：MobileIndexFragment 的验证码登录点击
     * 其他：InputMobileView 的区号点击
     */
    public final int mode;

    public final Object target;


    /**
     * Mode 0 needs a DynamicAccountLoginFragment target; any other mode needs an InputMobileView. A wrong
     * type throws ClassCastException.
     */
    public ViewClickAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DynamicAccountLoginFragment fragment = (DynamicAccountLoginFragment) this.target;
                LoginBiReporter.reportLoginBtn("dynamic", "点击");
                // When needAgreementCheck is false the checkbox is ignored, and login starts
                // directly and is reported as agreed.
                if (fragment.needAgreementCheck && !fragment.agreementCheckBox.isChecked()) {
                    LoginAnalytics.getInstance()
                            .reportAgreementState(fragment.getActivity(), false, "短信-语音验证码登录");
                    fragment.showAgreementDialog();
                } else {
                    fragment.startDynamicLogin();
                    LoginAnalytics.getInstance()
                            .reportAgreementState(fragment.getActivity(), true, "短信-语音验证码登录");
                    // The click is reported against the parent fragment, not this one.
                    StatisticsReporter.reportClick(fragment.getParentFragment(), "b_i7df8i62", "c_hvcwz3nv");
                }
                break;
            }

            default: {
                InputMobileView inputMobileView = (InputMobileView) target;
                View.OnClickListener clickListener = inputMobileView.countryCodeClickListener;
                if (clickListener != null) {
                    // The country-code view itself is passed as the clicked view, not the view
                    // this action is bound to.
                    clickListener.onClick(inputMobileView.countryCodeView);
                }
                // Runs after the view's own click listener, so that listener still sees the
                // previous mobileNumber. Spaces are stripped; for example, "12 34 56" becomes
                // "123456".
                inputMobileView.mobileNumber = inputMobileView.mobileEditText.getText().toString().replace(" ", "");
                InputMobileView.CountryCodeListener countryCodeListener = inputMobileView.countryCodeListener;
                if (countryCodeListener != null) {
                    LoginAnalytics.getInstance().reportPageClick(countryCodeListener, "c_0ov25mx3");
                    // The listener's host registers the country info receiver on the first choose
                    // and opens the picker page without a title bar (see BindPhoneMobileIndexFragment).
                    countryCodeListener.onChooseCountry();
                    LoginBiReporter.reportChooseCountryCode("dynamic", 0);
                }
                break;
            }
        }
    }
}
