/*
 * Single shared scroll-change listener that ignores every scroll position change it receives.
 */
package com.fenrevik.aiyum.page.album;

import android.view.View;

public final class NoOpScrollChangeListener implements View.OnScrollChangeListener {
    public static final NoOpScrollChangeListener INSTANCE = new NoOpScrollChangeListener();

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
    }
}
