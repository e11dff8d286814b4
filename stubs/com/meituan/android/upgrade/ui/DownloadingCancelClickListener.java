// Stand-in for the upgrade SDK's click listener on the downloading dialog's cancel button: closes it (its listener is told it was dismissed).
package com.meituan.android.upgrade.ui;

import android.view.View;

public final class DownloadingCancelClickListener implements View.OnClickListener {
    public final DownloadingDialog dialog;

    public DownloadingCancelClickListener(DownloadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
