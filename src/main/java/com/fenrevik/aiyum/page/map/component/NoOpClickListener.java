/*
 * Click listener that ignores every click; the shared INSTANCE saves allocating one per view.
 */
package com.fenrevik.aiyum.page.map.component;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View v) {
        // no-op
    }
}
