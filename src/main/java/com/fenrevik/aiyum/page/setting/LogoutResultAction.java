/*
 * Final step of the account-deletion flow, run against the live activity. It detaches the overlay
 * view that LogoutDialogListener added, then finishes the activity when the result is true, or
 * shows a short failure toast otherwise.
 */
package com.fenrevik.aiyum.page.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class LogoutResultAction implements ThreadUtil.ActivityCallback {
    @Override
    public final void onActivity(Activity activity) {
        View viewCopy0 = this.view;
        Boolean success = this.success;
        int defaultValue = AccountSecurityActivity.DEFAULT_VALUE;
        // The overlay is removed before either branch, so the spinner disappears on success and on
        // failure alike; success is unboxed at the check, so it must be non-null.
        ViewGroup viewParent = (ViewGroup) viewCopy0.getParent();
        View viewCopy = viewCopy0;
        viewParent.removeView(viewCopy);
        if (success) {
            activity.finish();
            return;
        }
        Toast.makeText(
                activity,
                "账号注销失败，请稍后重试",
                Toast.LENGTH_SHORT
        ).show();
    }

    public final View view;
    public final Boolean success;

    public LogoutResultAction(View view, Boolean success) {
        this.view = view;
        this.success = success;
    }
}
