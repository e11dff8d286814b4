/*
 * Stateless click listener that does nothing; the shared static instance suits any view that needs
 * a listener with no effect.
 */
package com.fenrevik.aiyum.page.album.component;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The click does nothing.
    }
}
