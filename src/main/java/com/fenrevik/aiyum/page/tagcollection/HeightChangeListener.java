package com.fenrevik.aiyum.page.tagcollection;

import android.view.View;

import kotlin.jvm.functions.Function1;

/* Passes the view's height to the callback whenever a layout gives it a positive height. */
public final class HeightChangeListener implements View.OnLayoutChangeListener {
    public final Function1 callback;

    public HeightChangeListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        Function1 callback = this.callback;
        int height = view.getHeight();
        // Zero heights, as from a view not yet laid out, are skipped. An unchanged height is still
        // passed again on every layout pass.
        if (height > 0) {
            callback.invoke(Integer.valueOf(height));
        }
    }
}
