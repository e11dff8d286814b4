/*
 * Common base for the upgrade dialogs: a non-cancelable dialog holding the context, version info,
 * options, state and an optional listener. Subclasses fill their views in bindVersionInfo and call
 * show, which this class only lets through for a live Activity. show and dismiss then notify the
 * listener, and reportEvent passes events to the shared reporter. The new-UI switch is read from
 * storage once per process and cached in static fields that all dialogs share.
 */
package com.meituan.android.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeHornConfig;
import com.meituan.android.upgrade.UpgradeModel;
import com.meituan.android.upgrade.report.UpgradeReporter;
import com.meituan.android.uptodate.R;
import com.meituan.android.uptodate.model.VersionInfo;

import java.util.Map;

public abstract class UpgradeBaseDialog extends Dialog {

    public Context context;
    public VersionInfo versionInfo;
    public UpgradeModel options;
    public UpgradeDialogState state;
    /**
     * Null by default; every notification below checks it, so a dialog without a listener just
     * skips callbacks.
     */
    public UpgradeDialogListener listener;
    public boolean useNewUi;

    public abstract static class UpgradeDialogListener {
        public abstract void onBegin(UpgradeBaseDialog dialog);

        public abstract void onShown(UpgradeBaseDialog dialog);

        public abstract void onDismissed(UpgradeBaseDialog dialog);

        public abstract void onAction(UpgradeBaseDialog dialog);
    }

    public UpgradeBaseDialog(Context context, VersionInfo versionInfo, UpgradeModel options) {
        super(context, R.style.UpgradeTransparentDialog);
        this.context = context;
        this.versionInfo = versionInfo;
        this.options = options;

        // the "use_new_ui_and_options" switch is read once and then served from the cached value
        boolean newUi;
        synchronized (UpgradeHornConfig.class) {
            // The flag is only marked loaded when storage is available, so a dialog built before
            // storage is set reads the current cached value, and a later one retries the read.
            if (UpgradeHornConfig.storageCenter != null
                    && UpgradeHornConfig.useNewUiLoaded.compareAndSet(false, true)) {
                UpgradeHornConfig.useNewUi = UpgradeHornConfig.storageCenter.getBoolean("use_new_ui_and_options",
                        false);
            }
            newUi = UpgradeHornConfig.useNewUi;
        }
        this.useNewUi = newUi;

        // Neither outside touches nor the back key close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public abstract void bindVersionInfo(VersionInfo versionInfo);

    public final void notifyBegin() {
        if (listener != null) {
            listener.onBegin(this);
        }
    }

    public final void notifyAction() {
        if (listener != null) {
            listener.onAction(this);
        }
    }

    public final void applyTextAppearance(TextView view, int appearance) {
        // A non-positive id means no appearance. A color resource id sets only the text color; any
        // other id is applied as a text appearance style. Both calls need API 23.
        if (view != null && appearance > 0) {
            if ("color".equals(context.getResources().getResourceTypeName(appearance))) {
                view.setTextColor(context.getColorStateList(appearance));
            } else {
                view.setTextAppearance(appearance);
            }
        }
    }

    @Override
    public final void dismiss() {
        // The listener hears of the dismissal only after the base dismiss call returns.
        super.dismiss();
        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    @Override
    public final void show() {
        // only shown on an Activity that is neither finishing nor destroyed
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else {
            // For a non-Activity context the dialog is not shown and onShown is not called.
            return;
        }
        super.show();
        try {
            if (listener != null) {
                listener.onShown(this);
            }
        } catch (Exception ignore) {
            //防止listener的监听内部异常导致crash
        }
    }

    public final void reportEvent(String eventName, Long val, Map<String, Object> customTags) {
        UpgradeReporter.getInstance().report(eventName, val, customTags);
    }
}
