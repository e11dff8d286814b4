/*
 * When run, it acts only if the dialog activity's version info requires a forced update
 * (forceupdate equal to 1): it handles the activity's pending update and then finishes that
 * activity. Otherwise it does nothing.
 */
package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.android.upgrade.UpgradeDialogActivity.DialogButtonListener;

public final class ForceUpdateRunnable implements Runnable {
    public final DialogButtonListener listener;

    @Override
    public final void run() {
        UpgradeDialogActivity upgradeDialogActivity = this.listener.activity;
        VersionInfo versionInfo = upgradeDialogActivity.versionInfo;
        if (versionInfo != null && versionInfo.forceupdate == 1) {
            upgradeDialogActivity.handleUpdate(upgradeDialogActivity.pendingUpdate);
            this.listener.activity.finish();
        }
    }

    public ForceUpdateRunnable(DialogButtonListener dialogButtonListener) {
        this.listener = dialogButtonListener;
    }
}
