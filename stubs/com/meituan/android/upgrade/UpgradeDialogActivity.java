// Upgrade SDK's dialog host screen (written from ForceUpdateRunnable): shows the reminder for the VersionInfo it is started with.
package com.meituan.android.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.upgrade.ui.ReminderDialog;
import com.meituan.android.upgrade.ui.UpgradeBaseDialog;
import com.meituan.android.upgrade.ui.UpgradeDialogState;
import com.meituan.android.uptodate.model.VersionInfo;

public class UpgradeDialogActivity extends Activity {
    public VersionInfo versionInfo;
    public UpgradeDialogState pendingUpdate;

    /** Answers the reminder's buttons: cancel closes it, confirm hands the update on; a forced update finishes the screen after it. */
    public static final class DialogButtonListener extends UpgradeBaseDialog.UpgradeDialogListener {
        public final UpgradeDialogActivity activity;

        public DialogButtonListener(UpgradeDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBegin(UpgradeBaseDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onShown(UpgradeBaseDialog dialog) {
        }

        @Override
        public void onDismissed(UpgradeBaseDialog dialog) {
            if (activity.versionInfo == null || activity.versionInfo.forceupdate != 1) {
                activity.finish();
            }
        }

        @Override
        public void onAction(UpgradeBaseDialog dialog) {
            activity.pendingUpdate = dialog.state;
            if (activity.versionInfo != null && activity.versionInfo.forceupdate == 1) {
                new Handler(Looper.getMainLooper()).post(new ForceUpdateRunnable(this));
            } else {
                activity.handleUpdate(activity.pendingUpdate);
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");
        Object state = getIntent().getSerializableExtra("state");
        if (versionInfo == null) {
            finish();
            return;
        }
        ReminderDialog dialog = new ReminderDialog(this, versionInfo, null,
                state instanceof UpgradeDialogState ? (UpgradeDialogState) state : UpgradeDialogState.REMIND_MARKET);
        dialog.listener = new DialogButtonListener(this);
        dialog.bindVersionInfo(versionInfo);
    }

    /** The download engine isn't there: every confirmed update opens the app's market page. */
    public void handleUpdate(UpgradeDialogState state) {
        if (state == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }
}
