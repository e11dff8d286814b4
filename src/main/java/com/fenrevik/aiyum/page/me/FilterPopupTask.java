/*
 * Opens the city dropdown for a MePoiAdapter through the fragment's loadingOverlay, and does
 * nothing when that overlay is null. It builds one label per filter item from countDesc and
 * preselects the item whose filterValue parses to the adapter's lastCategoryId. It anchors the
 * dropdown just below the header view, shows the draft row, and hands the result to a
 * FilterCityListener built from the same fragment, adapter and list.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.FilterItemDTO;

import java.util.List;

public final class FilterPopupTask implements Runnable {
    public final MeFragment self;
    public final List items;
    public final MePoiAdapter state;

    public FilterPopupTask(MeFragment meFragment, MePoiAdapter mePoiAdapter, List list) {
        this.self = meFragment;
        this.state = mePoiAdapter;
        this.items = list;
    }

    @Override
    public final void run() {
        MeFragment meFragment = this.self;
        MePoiAdapter mePoiAdapter = this.state;
        List list = this.items;
        if (meFragment.loadingOverlay != null) {
            String[] strArr = new String[list.size()];
            // -1 means nothing is preselected; if several values match, the last one wins because
            // i keeps being overwritten.
            int i = -1;
            Integer num = mePoiAdapter.lastCategoryId;
            for (int i2 = 0; i2 < list.size(); i2++) {
                FilterItemDTO filterItemDTO = (FilterItemDTO) list.get(i2);
                String str;
                if (filterItemDTO == null || (str = filterItemDTO.countDesc) == null) {
                    str = "";
                }
                strArr[i2] = str;
                if (filterItemDTO != null && filterItemDTO.filterValue != null && num != null) {
                    try {
                        if (Integer.parseInt(filterItemDTO.filterValue) == num.intValue()) {
                            i = i2;
                        }
                    } catch (NumberFormatException unused) {
                    }
                }
            }
            RecyclerView.ViewHolder viewHolder = mePoiAdapter.headerViewHolder;
            // Screen y of the header's bottom edge, e.g. a top of 300 and a height of 120 give
            // 420; it is 0 without a header.
            int i3 = 0;
            if (viewHolder != null) {
                View view = viewHolder.itemView;
                int[] iArr = new int[2];
                view.getLocationOnScreen(iArr);
                i3 = iArr[1] + view.getHeight();
            }
            mePoiAdapter.setShowDraftRow(true);
            meFragment.loadingOverlay.showDropdown(strArr, i, i3, new FilterCityListener(meFragment, mePoiAdapter, list));
        }
    }
}
