/*
 * Reports each checked-state change of the agreement checkbox to LoginBiReporter. Each report
 * carries the operator key given at construction and a label for checking or unchecking; the
 * dialog reference is stored but not read here.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.widget.CompoundButton;

import com.meituan.passport.exception.babel.LoginBiReporter;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final OperatorLoginDialogFragment dialog;
    public final String operatorKey;

    public AgreementCheckListener(OperatorLoginDialogFragment dialog, String operatorKey) {
        this.dialog = dialog;
        this.operatorKey = operatorKey;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoginBiReporter.reportPrivacyCheckboxLinkBtn(operatorKey, "弹窗", isChecked ? "勾选协议" : "取消勾选协议", false);
    }
}
