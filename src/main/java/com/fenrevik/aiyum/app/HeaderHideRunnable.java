/*
 * Closes the popup from the section adapter in the same way as FilterHideRunnable: it hides the
 * secondary panel when present, then the popup root.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

public final class HeaderHideRunnable implements Runnable {
    public final FilterPopup.SecondarySectionAdapter secondarySectionAdapter;

    public HeaderHideRunnable(FilterPopup.SecondarySectionAdapter filterPopup$SecondarySectionAdapter) {
        this.secondarySectionAdapter = filterPopup$SecondarySectionAdapter;
    }

    @Override
    public final void run() {
        View view = this.secondarySectionAdapter.popup.secondaryPanel;
        if(view!=null){
            // A missing panel is skipped, but the root is still hidden.
            view.setVisibility(View.GONE);
        }
        this.secondarySectionAdapter.popup.hideRoot();
    }
}
