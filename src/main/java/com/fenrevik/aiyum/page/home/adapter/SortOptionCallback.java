/*
 * Applies a choice from the sort overlay to the shared filter state, always as FilterType.SORT.
 * The option is looked up by position in the list passed at construction. A new key is selected,
 * tracked and written to the tab texts, and padding is restored. Picking the stored key again only
 * resets, and dismissing the overlay resets and restores padding.
 */
package com.fenrevik.aiyum.page.home.adapter;

import com.fenrevik.aiyum.app.OverlaySelectCallback;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.home.filter.FilterManager;
import com.fenrevik.aiyum.page.home.filter.FilterType;

import java.util.List;

/** 排序浮层选择回调 */
public final class SortOptionCallback implements OverlaySelectCallback {
    public final FilterViewHolder holder;
    /**
     * Raw list of FilterItemDTO entries in overlay order; each entry is cast when it is picked.
     */
    public final List options;
    public final FilterType sortType;

    public SortOptionCallback(FilterViewHolder holder, List options) {
        FilterType type = FilterType.SORT;
        this.holder = holder;
        this.options = options;
        this.sortType = type;
    }

    @Override
    public final void onOptionSelected(int position, String optionText) {
        boolean changed;
        // An out-of-range position does nothing at all, not even the reset.
        if (position >= 0 && position < this.options.size()) {
            FilterItemDTO item = (FilterItemDTO) this.options.get(position);
            FilterViewHolder.resetFilter(this.holder);
            FilterManager manager = this.holder.filterState;
            String filterKey = item.filterKey;
            FilterType type = this.sortType;
            String currentValue = (String) manager.selectedKeys.get(type);
            // A missing stored key counts as a change, so the first sort choice always applies.
            if (currentValue == null) {
                changed = true;
            } else {
                changed = !currentValue.equals(filterKey);
            }
            LogHelper.log(null, "onOptionSelectedchanged:" + String.valueOf(changed));
            if (changed) {
                this.holder.filterState.selectOption(item.filterName, item.filterKey, this.sortType);
                this.holder.trackFilterSelect(this.sortType, item.filterKey, item.filterName);
                this.holder.updateTabTexts();
                this.holder.restoreParentPadding();
            } else {
                FilterViewHolder.resetFilterAndRestorePadding(this.holder);
            }
        }
    }

    @Override
    public final void onDismiss() {
        FilterViewHolder.resetFilterAndRestorePadding(this.holder);
    }
}
