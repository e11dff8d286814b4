/*
 * Handles the account-password login button. It reports the tap, closes the soft keyboard, and
 * starts login only when the agreement box is checked. An unchecked box reports a false result and
 * prompts for the agreement. A started login reports a true result, a login event and a module
 * click statistic, all against the fragment's activity.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;

public final class AccountPasswordLoginClickAction implements ClickActionListener {
    public final AccountLoginFragment fragment;

    public AccountPasswordLoginClickAction(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LoginBiReporter.reportLoginBtn("account", "点击");
        Utils.closeInput(fragment);

        // This is the agreement gate. When the box is unchecked the method returns after the
        // prompt, so neither startLogin, the login event nor the click statistic runs.
        if (!fragment.agreementCheckBox.isChecked()) {
            LoginAnalytics.get().reportLoginResult(fragment.getActivity(), false, "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55");
            fragment.promptAgreement();
            return;
        }

        fragment.startLogin();
        LoginAnalytics.get().reportLoginResult(fragment.getActivity(), true, "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55");
        LoginAnalytics.get().reportLoginEvent(fragment.getActivity(), "account", "login");

        StatisticsReporter.reportModelClick(
                fragment,
                "b_eo3uq7u8",
                "c_01clrpum");
    }


}
