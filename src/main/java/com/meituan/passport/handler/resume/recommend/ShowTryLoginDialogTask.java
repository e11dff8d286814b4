/*
 * Runnable that shows a ConfirmDialog on the activity's support fragment manager and then sends a
 * BI event naming that dialog. BindNewPhoneErrorResumeHandler posts it to the UI thread.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.LoginBiReporter;

import java.util.HashMap;

public final class ShowTryLoginDialogTask implements Runnable {

    public final FragmentActivity activity;

    public final ConfirmDialog dialog;
    public final String dialogName;

    public ShowTryLoginDialogTask(ConfirmDialog confirmDialog, FragmentActivity activity, String str) {
        this.dialog = confirmDialog;
        this.activity = activity;
        this.dialogName = str;
    }

    @Override
    public final void run() {
        // The fragment tag tryLoginDialog identifies the shown dialog in the fragment manager.
        this.dialog.show(this.activity.getSupportFragmentManager(), "tryLoginDialog");
        HashMap<String, Object> map = new HashMap<>();
        map.put("viewName", this.dialogName);
        // viewName carries the dialog name given by the caller.
        LoginBiReporter.sendEvent("biz_passport_recommend_dialog_show", map, 1.0, map);
    }
}
