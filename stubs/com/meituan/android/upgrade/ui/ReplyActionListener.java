// Stand-in for the upgrade SDK's click listener on the download result dialog's ok button: hands the action to the dialog's listener.
package com.meituan.android.upgrade.ui;

import android.view.View;

public final class ReplyActionListener implements View.OnClickListener {
    public final DownloadResultDialog dialog;

    public ReplyActionListener(DownloadResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.notifyAction();
    }
}
