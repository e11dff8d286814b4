/*
 * Closes the filter popup after an item in its secondary list is picked: it hides the secondary
 * panel if there is one, then the popup root. FilterItemClickListener posts it 100 ms after the
 * click.
 */
package com.fenrevik.aiyum.app;

import android.view.View;

public final class FilterHideRunnable implements Runnable {
    public final FilterPopup.SecondaryItemAdapter secondaryItemAdapter;

    public FilterHideRunnable(FilterPopup.SecondaryItemAdapter filterPopup$SecondaryItemAdapter) {
        this.secondaryItemAdapter = filterPopup$SecondaryItemAdapter;
    }

    @Override
    public final void run() {
        // The root is hidden even when there is no secondary panel.
        View view = this.secondaryItemAdapter.popup.secondaryPanel;
        if(view!=null){
            view.setVisibility(View.GONE);
        }
        this.secondaryItemAdapter.popup.hideRoot();
    }
}
