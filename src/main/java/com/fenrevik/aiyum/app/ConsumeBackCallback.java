/*
 * Back-press callback that is enabled from the start and does nothing, so a back press has no
 * effect while it is the dispatcher's active callback.
 */
package com.fenrevik.aiyum.app;

import androidx.activity.OnBackPressedCallback;

public final class ConsumeBackCallback extends OnBackPressedCallback {

    /**
     * Passing true enables the callback as soon as it is built; a disabled callback would be
     * skipped by the dispatcher.
     */
    public ConsumeBackCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        // consume back by doing nothing
    }
}
