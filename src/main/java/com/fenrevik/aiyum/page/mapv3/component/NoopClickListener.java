/*
 * Shared click listener that swallows clicks for views that must be clickable but react to
 * nothing.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    public static final NoopClickListener INSTANCE = new NoopClickListener();

    @Override public final void onClick(View view) {
        // Consumes the click without doing anything.
    }
}
