/*
 * Dialog button handler whose only action is to close the dialog.
 */
package com.fenrevik.aiyum.page.note;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    /**
     * It keeps no state, so one shared instance serves every dialog.
     */
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
