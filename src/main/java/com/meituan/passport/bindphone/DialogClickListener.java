/*
 * Click listener whose behavior is chosen by action, casting receiver and argument to the types of
 * the chosen case. Action 0 handles the back button on the SMS phone-number page: it shows the
 * retain dialog while dynamicDialogPending is set, and otherwise calls onBackPressed. Action 1
 * rejects the privacy agreement: it closes the PrivacyAgreementDialog and the given AlertDialog,
 * then tells the dialog's listener that the terms were not agreed. Any other action passes
 * argument to receiver as a Function1.
 */
package com.meituan.passport.bindphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.meituan.passport.ActionCallbackHandler;
import com.meituan.passport.StringRes2;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.feature.privacy.PrivacyAgreementDialog;

import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object receiver;
    public final Object argument;

    public DialogClickListener(Object receiver, Object argument, int action) {
        this.action = action;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                BindPhoneActivity.NavigationListener listener = (BindPhoneActivity.NavigationListener) receiver;
                BindPhoneType type = (BindPhoneType) argument;
                BindPhoneActivity.reportBackClick(listener.activity, "短信绑定输入手机号");
                BindPhoneActivity activity = listener.activity;
                if (activity.dynamicDialogPending) {
                    activity.showQuitDialog(Utils.getString(StringRes2.passport_bind_phone_retain_dialog_content), Utils.getString(StringRes2.passport_bind_continue_login), type);
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            case 1: {
                PrivacyAgreementDialog privacyDialog = (PrivacyAgreementDialog) receiver;
                Dialog alertDialog = (AlertDialog) argument;
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host has saved its state.
                privacyDialog.dismissAllowingStateLoss();
                alertDialog.cancel();
                PrivacyAgreementDialog.AgreementListener callback = privacyDialog.listener;
                // The listener is cast to ActionCallbackHandler, so any other AgreementListener
                // implementation throws here; false reports the terms as not agreed.
                if (callback != null) {
                    ((ActionCallbackHandler) callback).onPrivacyAgreed(false);
                }
                break;
            }
            default:
                ((Function1) receiver).invoke((PublishTaskDraft) argument);
                break;
        }
    }

}
