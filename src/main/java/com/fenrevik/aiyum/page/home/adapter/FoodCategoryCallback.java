/*
 * Applies a food-category choice from the category overlay to the shared filter state. The filter
 * is always reset first. A key that differs from the stored FOOD_CATEGORY key is selected, tracked
 * and shown on the tabs. Picking the key already stored only resets again and restores padding.
 */
package com.fenrevik.aiyum.page.home.adapter;

import com.fenrevik.aiyum.app.AppCallback;
import com.fenrevik.aiyum.page.home.filter.FilterManager;
import com.fenrevik.aiyum.page.home.filter.FilterType;

/** 美食浮层回调 */
public final class FoodCategoryCallback implements AppCallback {
    public final FilterViewHolder holder;

    public FoodCategoryCallback(FilterViewHolder holder) {
        this.holder = holder;
    }

    public final void onCategorySelected(String filterKey, String filterName) {
        FilterViewHolder.resetFilter(this.holder);
        boolean changed;
        FilterManager manager = this.holder.filterState;
        FilterType type = FilterType.FOOD_CATEGORY;
        String currentValue = (String) manager.selectedKeys.get(type);
        // No stored key counts as a change, so the first category pick always applies.
        if (currentValue == null) {
            changed = true;
        } else {
            changed = !currentValue.equals(filterKey);
        }
        if (changed) {
            this.holder.filterState.selectOption(filterName, filterKey, type);
            this.holder.trackFilterSelect(type, filterKey, filterName);
            this.holder.updateTabTexts();
            this.holder.restoreParentPadding();
        } else {
            FilterViewHolder.resetFilterAndRestorePadding(this.holder);
        }
    }
}
