/*
 * Handles a tap on one filter button. It clears the open filter type, toggles the tapped model's
 * selected flag, rebuilds the sub-filters and then notifies the shared filter state's callback so
 * the data reloads. The index is fixed at construction and checked against the current model list,
 * so an out-of-range index skips only the toggle.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.app.Activity;
import android.view.View;

import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.home.filter.FilterButtonModel;
import com.fenrevik.aiyum.page.home.filter.FilterManager;

import java.util.ArrayList;

/** 筛选按钮点击 — 切换选中状态并触发筛选回调 */
public final class FilterButtonClickListener implements View.OnClickListener {
    public final FilterViewHolder holder;
    public final int filterIndex;

    public FilterButtonClickListener(FilterViewHolder holder, int index, FilterButtonModel model) {
        this.holder = holder;
        this.filterIndex = index;
    }

    @Override
    public final void onClick(View view) {
        FilterViewHolder holder = this.holder;
        int index = this.filterIndex;
        if (holder.filterState != null) {
            // Clearing currentType leaves no filter tab marked as open, which updateTabBorders
            // then draws.
            holder.filterState.currentType = null;
            holder.updateTabBorders();
            Activity activity = holder.findActivity();
            if (activity != null) {
                ((MainActivity) activity).resetTabBar();
            }
        }
        ArrayList filterModels = holder.filterState.filterModels;
        if (index >= 0 && index < filterModels.size()) {
            FilterButtonModel model = (FilterButtonModel) filterModels.get(index);
            model.selected = !model.selected;
        }
        // Sub-filters are rebuilt after the toggle so they show the new selection before the
        // reload is requested.
        holder.populateSubFilters();
        // The callback is cast to FilterChangeCallback, so it must be that implementation; any
        // other type throws ClassCastException here.
        FilterManager.FilterCallback callback = holder.filterState.callback;
        if (callback != null) {
            LogHelper.log(null, "handleFilterButtonClicked: " + index);
            ((FilterChangeCallback) holder.filterState.callback).onFilterChanged();
        }
    }
}
