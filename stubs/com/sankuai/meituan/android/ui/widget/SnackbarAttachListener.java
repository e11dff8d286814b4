/** Stand-in for the maker's design widgets: when a snackbar that is still current leaves the window, it is dismissed. */
package com.sankuai.meituan.android.ui.widget;

import android.view.View;

public final class SnackbarAttachListener implements SnackbarLayout.OnAttachStateChangeListener {
    private final Snackbar snackbar;

    public SnackbarAttachListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        SnackbarManager manager = SnackbarManager.getInstance();
        boolean current;
        synchronized (manager.lock) {
            current = manager.isCurrent(snackbar.managerCallback);
        }
        if (current) {
            Snackbar.handler.post(new Runnable() {
                @Override
                public void run() {
                    snackbar.dismissView();
                }
            });
        }
    }
}
