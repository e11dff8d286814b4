/*
 * After the first layout of a reminder dialog's content, decides whether to show its overflow view
 * by comparing the content height with a maximum-height dimension.
 */
package com.meituan.android.upgrade.ui;

import android.view.View;

import com.meituan.android.uptodate.R;

public final class RemindLayoutListener implements View.OnLayoutChangeListener {
    public final ReminderDialog dialog;

    public RemindLayoutListener(ReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removes itself so the check runs once.
        dialog.contentLayout.removeOnLayoutChangeListener(this);
        // The 1-pixel tolerance treats a height of 299 against a 300-pixel maximum as full.
        if (dialog.contentLayout.getHeight() >= dialog.context.getResources().getDimension(R.dimen.upgrade_remind_content_max_height) - 1) {
            dialog.overflowView.setVisibility(View.VISIBLE);
        } else {
            dialog.overflowView.setVisibility(View.GONE);
        }
    }
}
