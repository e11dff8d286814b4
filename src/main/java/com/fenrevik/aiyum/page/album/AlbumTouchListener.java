/*
 * Shared touch listener that returns true for every event, so each touch is consumed here and the
 * view's own onTouchEvent never runs.
 */
package com.fenrevik.aiyum.page.album;

import android.view.MotionEvent;
import android.view.View;

public final class AlbumTouchListener     implements View.OnTouchListener {
    public static final AlbumTouchListener INSTANCE = new AlbumTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
