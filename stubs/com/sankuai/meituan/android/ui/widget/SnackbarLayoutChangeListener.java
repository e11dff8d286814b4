/** Stand-in for the maker's design widgets: once the snackbar's view is laid out, its timeout starts (one time). */
package com.sankuai.meituan.android.ui.widget;

import android.view.View;

public final class SnackbarLayoutChangeListener implements SnackbarLayout.OnLayoutChangeListener {
    private final Snackbar snackbar;

    public SnackbarLayoutChangeListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom) {
        snackbar.view.setOnLayoutChangeListener(null);
        snackbar.showView();
    }
}
