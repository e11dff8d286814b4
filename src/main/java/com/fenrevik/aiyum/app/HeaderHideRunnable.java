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
            // 8 is View.GONE. A missing panel is skipped, but the root is still hidden.
            view.setVisibility(8);
        }
        this.secondarySectionAdapter.popup.hideRoot();
    }
}
