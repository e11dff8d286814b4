/*
 * Reports a click on an agreement link of the operator bind page, sending the login type's display
 * name and the link's content to analytics, and does nothing else.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.LoginAnalytics;

public final class ProtocolClickListener implements View.OnClickListener {
    public final BindPhoneOperatorFragment fragment;
    public final String content;

    public ProtocolClickListener(BindPhoneOperatorFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        LoginAnalytics.getInstance().reportAgreementClick(fragment.getContext(), BindPhoneBaseFragment.getLoginTypeName(fragment.loginType), content);
    }
}
