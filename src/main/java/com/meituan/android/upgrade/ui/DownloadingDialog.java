/*
 * Builds the progress dialog shown while a download runs, with a bar, a percent label, a
 * background button and a cancel button. The constructor picks the old or new layout, wires both
 * buttons to listener objects and, when options are given, applies text appearances and, in the
 * new UI, the custom or resource texts. bindVersionInfo then sets button visibility and shows the
 * dialog, after which updateProgress is called with each new percentage.
 */
package com.meituan.android.upgrade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeModel;
import com.meituan.android.uptodate.R;
import com.meituan.android.uptodate.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public final class DownloadingDialog extends UpgradeBaseDialog {
    public TextView titleView;
    /**
     * Only looked up in the new UI; it stays null with the old layout, so it must not be touched
     * there.
     */
    public TextView prefixView;
    public ProgressBar progressBar;
    public TextView percentView;
    public TextView backgroundButton;
    public TextView cancelButton;

    public DownloadingDialog(Context context, VersionInfo versionInfo, UpgradeModel options) {
        super(context, versionInfo, options);
        this.state = UpgradeDialogState.DOWNLOADING;

        if (useNewUi) {
            setContentView(R.layout.new_upgrade_dialog_downloading);
        } else {
            setContentView(R.layout.upgrade_dialog_downloading);
        }

        titleView = (TextView) findViewById(R.id.title);
        if (useNewUi) {
            prefixView = (TextView) findViewById(R.id.prefix_txt);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        percentView = (TextView) findViewById(R.id.percent_count);
        backgroundButton = (TextView) findViewById(R.id.btn_background);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        backgroundButton.setOnClickListener(new MultiClickListener(this));
        cancelButton.setOnClickListener(new DownloadingCancelClickListener(this));

        //TextAppearance config
        if (options != null) {
            applyTextAppearance(titleView, options.getDialogTitleTextAppearance());
            applyTextAppearance(backgroundButton, options.getPositiveBtnTextAppearance());
            applyTextAppearance(cancelButton, options.getNegativeBtnTextAppearance());

            // Custom texts are applied only for the new UI and only inside this options check;
            // otherwise the buttons keep the texts they were inflated with.
            if (useNewUi) {
                String prefixStr = null;
                // Each text uses the options value when it is non-empty and the matching string
                // resource otherwise.
                if (options == null || TextUtils.isEmpty(options.getDownloadingTipStr())) {
                    prefixStr = context.getString(R.string.update_downloading_tip);
                } else {
                    prefixStr = options.getDownloadingTipStr();
                }
                String backgroundStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadingBackgroundStr())) {
                    backgroundStr = context.getString(R.string.update_downloading_btn_background);
                } else {
                    backgroundStr = options.getDownloadingBackgroundStr();
                }
                String cancelStr = null;
                if (options == null || TextUtils.isEmpty(options.getDownloadingCancelStr())) {
                    cancelStr = context.getString(R.string.update_downloading_btn_cancel);
                } else {
                    cancelStr = options.getDownloadingCancelStr();
                }
                prefixView.setText(prefixStr);
                backgroundButton.setText(backgroundStr);
                cancelButton.setText(cancelStr);
            }

        }
    }

    @Override
    public final void bindVersionInfo(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        this.versionInfo = versionInfo;
        //设置按钮是否显示
        if (versionInfo.forceupdate == 1) {
            // A forced update (forceupdate == 1) hides both buttons, so neither can be pressed;
            // every other value shows them.
            backgroundButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            backgroundButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        // Shown and reported only when not already visible; a later bind only updates button
        // visibility.
        boolean isShowing = isShowing();
        if (!isShowing) {
            this.show();
            if (this.versionInfo == null) {
                return;
            }

            Map<String, Object> tags = new HashMap<>();
            tags.put("force", this.versionInfo.forceupdate);
            reportEvent("DDUpdateProcessShow", 1L, tags);
        }
    }

    /**
     * Sets the bar and the label from one value: 42 gives progress 42 and the text "42%". No range
     * check is made here; ProgressBar clamps the bar to its own range while the label shows the
     * raw number.
     */
    public final void updateProgress(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }
}
