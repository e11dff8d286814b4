/*
 * Builds the dialog shown when a download has ended, with a success or a failure look chosen by
 * the constructor flag. The constructor picks the old or new layout from useNewUi, finds the
 * views, hands the two buttons to listener objects and applies optional text appearances from the
 * options. bindVersionInfo must follow to fill the icon, title, tips and button texts and to show
 * the dialog. In the new UI each text comes from the options when they give a non-empty value, and
 * from string resources otherwise.
 */
package com.meituan.android.upgrade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeModel;
import com.meituan.android.uptodate.R;
import com.meituan.android.uptodate.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public final class DownloadResultDialog extends UpgradeBaseDialog {
    public ImageView iconView;
    public TextView titleView;
    public TextView stateTipsView;
    public TextView okButton;
    public TextView cancelButton;

    /**
     * Chooses the success or failure texts in bindVersionInfo and becomes the result tag of the
     * show event.
     */
    public boolean success;

    public DownloadResultDialog(Context context, boolean success, VersionInfo versionInfo, UpgradeModel upgradeOptions) {
        super(context, versionInfo, upgradeOptions);

        this.success = success;
        // The state mirrors the flag, so DOWNLOAD_SUCCESS or DOWNLOAD_FAIL is what other code sees
        // for this dialog.
        this.state = success ? UpgradeDialogState.DOWNLOAD_SUCCESS : UpgradeDialogState.DOWNLOAD_FAIL;

        // Both layouts must hold every id looked up below; a missing id gives a null view, and the
        // listener wiring then throws.
        if (useNewUi) {
            setContentView(R.layout.new_upgrade_dialog_downloaded);
        } else {
            setContentView(R.layout.upgrade_dialog_downloaded);
        }

        iconView = (ImageView) findViewById(R.id.icon_state);
        titleView = (TextView) findViewById(R.id.title);
        stateTipsView = (TextView) findViewById(R.id.state_tips);

        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new ReplyActionListener(this));
        cancelButton.setOnClickListener(new ClickDispatcher(this));

        //TextAppearance config
        if (options != null) {
            // Skipped when no options were given; applyTextAppearance also ignores ids that are
            // zero or negative.
            applyTextAppearance(titleView, options.getDialogTitleTextAppearance());
            applyTextAppearance(okButton, options.getPositiveBtnTextAppearance());
            applyTextAppearance(cancelButton, options.getNegativeBtnTextAppearance());
        }
    }

    @Override
    public final void bindVersionInfo(VersionInfo versionInfo) {
        // A null argument leaves the views and the stored versionInfo as they were and does not
        // show the dialog.
        if (versionInfo == null) {
            return;
        }
        this.versionInfo = versionInfo;
        //是否显示取消按钮
        if (versionInfo.forceupdate == 1) {
            // A forced update (forceupdate == 1) hides the cancel button so only the ok button
            // stays; every other value shows it.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        //展示下载成功还是下载失败
        if (success) {
            int iconId = useNewUi ? R.drawable.new_upgrade_icon_success : R.drawable.upgrade_icon_scucces;
            iconView.setImageResource(iconId);

            titleView.setText(R.string.update_download_success_title);
            // The tips line is only used for failures, so it is hidden here.
            stateTipsView.setVisibility(View.GONE);

            if (useNewUi) {
                String okStr = null;
                // Falls back to the resource string when options is null or the custom text is
                // empty; any non-empty custom text is used as given.
                if (options == null || TextUtils.isEmpty(options.getDownloadSuccessOkStr())) {
                    okStr = context.getString(R.string.update_download_success_btn_ok);
                } else {
                    okStr = options.getDownloadSuccessOkStr();
                }
                String cancelStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadSuccessCancelStr())) {
                    cancelStr = context.getString(R.string.update_download_success_btn_cancel);
                } else {
                    cancelStr = options.getDownloadSuccessCancelStr();
                }
                okButton.setText(okStr);
                cancelButton.setText(cancelStr);
            } else {
                okButton.setText(R.string.update_download_success_btn_ok);
                cancelButton.setText(R.string.update_download_success_btn_cancel);
            }
        } else {
            int iconId = useNewUi ? R.drawable.new_upgrade_icon_fail : R.drawable.upgrade_icon_fail;
            iconView.setImageResource(iconId);

            titleView.setText(R.string.update_download_fail_title);
            if (useNewUi) {
                String stateTipStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadFailTips())) {
                    stateTipStr = context.getString(R.string.update_download_fail_tips);
                } else {
                    stateTipStr = options.getDownloadFailTips();
                }

                String okStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadFailOkStr())) {
                    okStr = context.getString(R.string.update_download_fail_btn_ok);
                } else {
                    okStr = options.getDownloadFailOkStr();
                }
                String cancelStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadFailCancelStr())) {
                    cancelStr = context.getString(R.string.update_download_fail_btn_cancel);
                } else {
                    cancelStr = options.getDownloadFailCancelStr();
                }
                okButton.setText(okStr);
                cancelButton.setText(cancelStr);
                stateTipsView.setText(stateTipStr);
            } else {
                // The old UI always shows the fixed failure tips from resources and ignores any
                // custom texts in the options.
                stateTipsView.setVisibility(View.VISIBLE);
                stateTipsView.setText(R.string.update_download_fail_tips);
                okButton.setText(R.string.update_download_fail_btn_ok);
                cancelButton.setText(R.string.update_download_fail_btn_cancel);
            }
        }

        // Only a dialog that is not yet showing is shown and reported; binding again while it is
        // visible just refreshes the views.
        boolean isShowing = isShowing();
        if (!isShowing) {
            this.show();
            if (this.versionInfo == null) {
                return;
            }

            Map<String, Object> tags = new HashMap<>();
            // result is 0 for success and 1 for failure, so a failed forced update reports
            // result=1 and force=1.
            tags.put("result", success ? 0 : 1);
            tags.put("force", this.versionInfo.forceupdate);
            reportEvent("DDUpdateFinishedShow", 1L, tags);
        }
    }
}
