/*
 * Handles the cancel click of a reminder dialog: it notifies the listener's onBegin, then reports
 * a cancel event when the jump target is 0 or 1.
 */
package com.meituan.android.upgrade.ui;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ReminderCancelClickListener implements View.OnClickListener {
    public final ReminderDialog dialog;

    public ReminderCancelClickListener(ReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.notifyBegin();
        int jumpTo = ReminderDialog.getJumpTarget(dialog, dialog.state);
        // Targets outside 0..1 and a null versionInfo skip the report; the begin notification has
        // already happened.
        if (jumpTo >= 0 && jumpTo <= 1) {
            if (dialog.versionInfo == null) {
                return;
            }

            Map<String, Object> tags = new HashMap<>();
            tags.put("target", jumpTo);
            dialog.reportEvent("DDUpdateReminderCancel", 1L, tags);
        }
    }
}
