/*
 * Click listener that closes whichever toast ToastHelper is currently tracking, shared through a
 * single stateless instance.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToastHelper.dismissCurrent();
    }
}
