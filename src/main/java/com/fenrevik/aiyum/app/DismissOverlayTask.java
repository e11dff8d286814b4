/*
 * Runnable that closes a FilterPopup: it hides the distance panel when one exists, then hides the
 * popup root; the option click handler posts it after a selection.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

public final class DismissOverlayTask implements Runnable {
    public final FilterPopup owner;

    public DismissOverlayTask(FilterPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.distancePanel != null) {
            owner.distancePanel.setVisibility(View.GONE);
        }
        owner.hideRoot();
    }
}
