/*
 * Switches the account login screen to dynamic login when clicked. It then records a module click
 * statistic and reports a login-type switch event for the "account" type. It always acts on the
 * fragment passed to the constructor.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.utils.StatisticsReporter;

public final class AccountLoginClickAction implements ClickActionListener {
    public final AccountLoginFragment fragment;

    public AccountLoginClickAction(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.jumpToDynamicLogin();
        StatisticsReporter.reportModelClick(
                fragment,
                "b_vevz05v7",
                "c_01clrpum");
        LoginBiReporter.reportSwitchLoginTypeByName("account", "按钮");
    }
}
