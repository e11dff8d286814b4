/*
 * Horizontal-scroll listener that reads the tab bar's interaction listener at each event, so a
 * listener set or cleared later still takes effect.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Notifies the tab bar's listener when it scrolls horizontally. */
public final class ScrollCallbackListener
        implements View.OnScrollChangeListener {

    public final SpoonTabBar owner;

    public ScrollCallbackListener(SpoonTabBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollChange(
            View v, int sx, int sy, int oldSx, int oldSy) {
        // Only a change of horizontal position counts; vertical-only changes are ignored, and
        // nothing happens when no listener is set.
        if (sx != oldSx) {
            Function0<Unit> listener = owner.onUserInteractionListener;
            if (listener != null) {
                listener.invoke();
            }
        }
    }
}
