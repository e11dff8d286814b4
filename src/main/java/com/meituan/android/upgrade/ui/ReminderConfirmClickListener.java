/*
 * Handles the confirm click of a reminder dialog: it notifies the listener's onAction, then
 * reports a confirm event with the force flag and jump target.
 */
package com.meituan.android.upgrade.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ReminderConfirmClickListener implements View.OnClickListener {
    public final ReminderDialog dialog;

    public ReminderConfirmClickListener(ReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.notifyAction();
        int jumpTo = ReminderDialog.getJumpTarget(dialog, dialog.state);
        // Any non-negative target is reported, unlike the cancel handler, which limits it to 0 or
        // 1; a negative one only notifies.
        if (jumpTo >= 0) {
            if (dialog.versionInfo == null) {
                return;
            }
            Map<String, Object> tags = new HashMap<>();
            tags.put("force", Integer.valueOf(dialog.versionInfo.forceupdate));
            tags.put("target", jumpTo);
            dialog.reportEvent("DDUpdateReminderConfirm", 1L, tags);
        }
    }
}
