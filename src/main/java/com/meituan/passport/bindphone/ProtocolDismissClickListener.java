/*
 * Reports a click on an agreement entry of the operator bind page, the same way
 * ProtocolClickListener does. It then calls openDynamicBind on the fragment, so the analytics
 * event is always sent before that switch.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.LoginAnalytics;

public final class ProtocolDismissClickListener implements View.OnClickListener {
    public final BindPhoneOperatorFragment fragment;
    public final String content;

    public ProtocolDismissClickListener(BindPhoneOperatorFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        LoginAnalytics.getInstance().reportAgreementClick(fragment.getContext(), BindPhoneBaseFragment.getLoginTypeName(fragment.loginType), content);
        BindPhoneOperatorFragment.openDynamicBind(fragment);
    }
}
