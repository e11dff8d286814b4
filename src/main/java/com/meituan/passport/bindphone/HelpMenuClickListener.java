package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.Utils;

import java.util.Collections;

/**
 * The help menu of the bind-phone toolbar: action 0 reports the tap for the page type and opens
 * the account help page. The receiver is the activity's navigation listener.
 */
public final class HelpMenuClickListener implements View.OnClickListener {
    public static final String HELP_URL = "https://passport.example/useraccount/problem";

    public final Object receiver;
    public final Object argument;
    public final int action;

    public HelpMenuClickListener(Object receiver, Object argument, int action) {
        this.receiver = receiver;
        this.argument = argument;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            BindPhoneActivity activity = ((BindPhoneActivity.NavigationListener) receiver).activity;
            BindPhoneActivity.reportBackClick(activity, ((BindPhoneType) argument).pageName + "帮助");
            Utils.openUrl(activity, HELP_URL, Collections.emptyMap());
        }
    }
}
