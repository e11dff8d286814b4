/*
 * Stateless dialog button listener that only dismisses the dialog; its single INSTANCE is reused
 * as the cancel button of the delete dialog.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
