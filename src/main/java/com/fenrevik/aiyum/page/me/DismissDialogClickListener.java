/*
 * A single shared, stateless click listener that closes whichever dialog it is attached to,
 * whatever button was pressed.
 */
package com.fenrevik.aiyum.page.me;

import android.content.DialogInterface;

/**
 * 点击后关闭对话框。
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
