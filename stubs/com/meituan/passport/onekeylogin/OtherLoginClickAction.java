/** Stand-in for the maker's passport "other login" entry of the elder one-key page: opens the SMS code login. */
package com.meituan.passport.onekeylogin;

import android.view.View;

import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.TextButton;

public final class OtherLoginClickAction implements ClickActionListener {
    public final MobileOperatorFragment fragment;
    public final TextButton button;

    public OtherLoginClickAction(MobileOperatorFragment fragment, TextButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        LoginBiReporter.reportSwitchLoginTypeBtn("verification_code/password", "点击");
        Utils.navigateTo(fragment.getActivity(), LoginEventSink.DynamicAccount.navigationId, null);
    }
}
