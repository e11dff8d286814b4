// Upgrade SDK's reminder dialog (written from its click and layout listeners): offers the update, reports show, confirm and cancel.
package com.meituan.android.upgrade.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeModel;
import com.meituan.android.uptodate.R;
import com.meituan.android.uptodate.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public final class ReminderDialog extends UpgradeBaseDialog {
    public View contentLayout;
    public View overflowView;
    public TextView okButton;
    public TextView cancelButton;

    public ReminderDialog(Context context, VersionInfo versionInfo, UpgradeModel options, UpgradeDialogState state) {
        super(context, versionInfo, options);
        this.state = state;
        setContentView(R.layout.upgrade_dialog_remind);
        contentLayout = findViewById(R.id.content_layout);
        overflowView = findViewById(R.id.overflow_tips);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(new ReminderConfirmClickListener(this));
        cancelButton.setOnClickListener(new ReminderCancelClickListener(this));
        if (options != null) {
            applyTextAppearance((TextView) findViewById(R.id.title), options.getDialogTitleTextAppearance());
            applyTextAppearance(okButton, options.getPositiveBtnTextAppearance());
            applyTextAppearance(cancelButton, options.getNegativeBtnTextAppearance());
        }
    }

    /** Where a confirm leads: 0 download in the app, 1 install the downloaded package, 2 the app market; -1 for other states. */
    public static int getJumpTarget(ReminderDialog dialog, UpgradeDialogState state) {
        if (state == UpgradeDialogState.REMIND_UPGRADE) {
            return 0;
        } else if (state == UpgradeDialogState.REMIND_INSTALL) {
            return 1;
        } else if (state == UpgradeDialogState.REMIND_MARKET) {
            return 2;
        }
        return -1;
    }

    @Override
    public final void bindVersionInfo(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        this.versionInfo = versionInfo;
        cancelButton.setVisibility(versionInfo.forceupdate == 1 ? View.GONE : View.VISIBLE);
        if (state == UpgradeDialogState.REMIND_INSTALL) {
            okButton.setText(R.string.update_download_success_btn_ok);
        } else if (state == UpgradeDialogState.REMIND_MARKET) {
            okButton.setText(R.string.update_remind_btn_market);
        }
        contentLayout.addOnLayoutChangeListener(new RemindLayoutListener(this));
        if (!isShowing()) {
            show();
            Map<String, Object> tags = new HashMap<>();
            tags.put("force", versionInfo.forceupdate);
            tags.put("target", getJumpTarget(this, state));
            reportEvent("DDUpdateReminderShow", 1L, tags);
        }
    }
}
