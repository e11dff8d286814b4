/*
 * Dialog button listener that finishes the activity passed to its constructor, whichever button
 * was pressed and whatever dialog fired it.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
