/*
 * Dialog button handler that logs the user out. On a click it calls positiveLogout on the
 * AccountManager user center and then clears the local session held by AccountManager.INSTANCE.
 * The which argument is ignored, so every button wired to this listener logs out.
 */
package com.fenrevik.aiyum.page.setting;

import android.content.DialogInterface;

import com.fenrevik.aiyum.feature.AccountManager;

import java.util.Objects;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingActivity activity = this.activity;
        int state = SettingActivity.INITIAL_STATE;
        Objects.requireNonNull(activity);
        AccountManager instance = AccountManager.INSTANCE;
        Objects.requireNonNull(instance);
        AccountManager.USER_CENTER.positiveLogout();
        instance.clearLocalSession();
    }

    public final SettingActivity activity;
}
