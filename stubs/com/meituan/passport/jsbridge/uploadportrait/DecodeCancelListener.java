/** Stand-in for the maker's passport avatar helper: backing out of the processing dialog stops the photo's decode task. */
package com.meituan.passport.jsbridge.uploadportrait;

import android.content.DialogInterface;

public final class DecodeCancelListener implements DialogInterface.OnCancelListener {
    public final ImageDecodeTask task;

    public DecodeCancelListener(ImageDecodeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
        }
    }
}
