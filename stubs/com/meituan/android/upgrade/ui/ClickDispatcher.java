// Stand-in for the upgrade SDK's click listener on the download result dialog's cancel button: closes it.
package com.meituan.android.upgrade.ui;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final DownloadResultDialog dialog;

    public ClickDispatcher(DownloadResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
