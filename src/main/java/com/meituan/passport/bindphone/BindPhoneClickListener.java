/*
 * Click listener whose behavior is chosen by action. Action 0 handles the back button on the
 * operator bind page: while the activity's chinaMobileDialogPending flag is set it shows the
 * retain dialog for the given BindPhoneType, and otherwise it calls onBackPressed. Any other
 * action passes argument as a PublishTaskDraft to receiver as a Function1. Receiver and argument
 * must have the types the chosen case casts them to, or the click throws ClassCastException.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.StringRes2;
import com.meituan.passport.utils.Utils;
import com.fenrevik.aiyum.feature.note.PublishTaskDraft;

import kotlin.jvm.functions.Function1;

public final class BindPhoneClickListener implements View.OnClickListener {
    public final int action;
    public final Object receiver;
    public final Object argument;

    public BindPhoneClickListener(Object receiver, Object argument, int action) {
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
                BindPhoneActivity.reportBackClick(listener.activity, "运营商绑定");
                BindPhoneActivity activity = listener.activity;
                if (activity.chinaMobileDialogPending) {
                    activity.showQuitDialog(Utils.getString(StringRes2.passport_bind_phone_retain_dialog_content), Utils.getString(StringRes2.passport_bind_continue_login), type);
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            default:
                ((Function1) receiver).invoke((PublishTaskDraft) argument);
                break;
        }
    }

}
