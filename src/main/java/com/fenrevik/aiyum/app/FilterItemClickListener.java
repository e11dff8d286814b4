/*
 * Click handler for one item in the popup's secondary list. It stores the item's filterKey as the
 * popup's selection and passes that key and the display name to the popup's callback when one is
 * set. It then schedules the popup to close. The selection is recorded before the callback runs,
 * and the popup is hidden 100 ms later rather than during the click.
 */
package com.fenrevik.aiyum.app;

import android.os.Handler;
import android.view.View;

import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.page.home.adapter.FoodCategoryCallback;

public final class FilterItemClickListener implements View.OnClickListener {
    public final FilterPopup.SecondaryItemAdapter adapter;
    public final FilterItemDTO item;
    public final FilterSectionDTO section;

    public FilterItemClickListener(FilterPopup.SecondaryItemAdapter adapter, FilterItemDTO item, FilterSectionDTO section) {
        this.adapter = adapter;
        this.item = item;
        this.section = section;
    }

    @Override
    public final void onClick(View v) {
        FilterPopup.SecondaryItemAdapter adapter = this.adapter;
        FilterItemDTO item = this.item;
        FilterSectionDTO section = this.section;

        FilterPopup popup = adapter.popup;
        String newKey = item.filterKey;
        popup.selectedItemKey = newKey;

        // The callback is optional; when set it must be a FoodCategoryCallback, or the cast
        // throws.
        AppCallback listAdapterRef = popup.listAdapterRef;
        if (listAdapterRef != null) {
            String sectionKey = section.sectionId;
            String itemKey = item.filterName;
            ((FoodCategoryCallback) listAdapterRef).onCategorySelected(newKey, itemKey);
        }

        // A Handler built without arguments binds to the calling thread's looper, here the UI
        // thread that delivers clicks.
        new Handler().postDelayed(new FilterHideRunnable(adapter), 100);
    }
}
