/*
 * Reacts to the share dialog being dismissed: it raises the fragment's reportCancel and
 * finishActivity flags, then starts its exit animation.
 */
package com.sankuai.android.share.common;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ShareDialogFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.fragment.reportCancel = true;
        this.fragment.finishActivity = true;
        this.fragment.animateOut();
    }

    public DismissListener(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }
}
