/** Stand-in for the maker's share SDK: a cancel of the share panel's window (back key, outside touch) plays the panel's exit and finishes the page. */
package com.sankuai.android.share.common;

import android.content.DialogInterface;

public final class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ShareDialog dialog;

    public ShareDialogDismissListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.dismissedWithLoss = true;
        dialog.finishActivityOnDismiss = true;
        dialog.playDismissAnimation();
    }
}
