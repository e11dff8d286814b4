// Stand-in for the upgrade SDK's click listener on the downloading dialog's background button: closes it while the download goes on.
package com.meituan.android.upgrade.ui;

import android.view.View;

public final class MultiClickListener implements View.OnClickListener {
    public final DownloadingDialog dialog;

    public MultiClickListener(DownloadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
