/*
 * Handles the sort dropdown: a selection maps the option index to a sort type, updates the first
 * POI tab's request params, adapter and header, and then reloads that tab. Both a selection and a
 * dismiss clear the overlay flags and restore the bottom padding.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.app.OverlaySelectCallback;

/**
 * OverlaySelectCallback for the sort menu.
 * Applies the chosen sort type to the POI tab and its header, updates the
 * tab's request params, and reloads it.
 */
public final class SortChangeCallback implements OverlaySelectCallback {
    public final MeFragment fragment;

    public SortChangeCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int which, String selected) {
        fragment.overlayShown = false;
        fragment.overlayDismissed = false;
        // Maps option index 0..2 to sort type 1..3; for example, which=1 gives 2. Any other index
        // throws ArrayIndexOutOfBoundsException.
        int selectedSortType = new int[]{1, 2, 3}[which];
        if (fragment.tabController != null) {
            MeFragment.TabController t = fragment.tabController;
            // The controller keeps the mapped value, which also goes into the request params,
            // while the adapter and header keep the raw 1..3 value.
            t.sortType = com.sankuai.meituan.kernel.net.okhttp3.SortTypes.mapSortType(selectedSortType);
            for (int i = 0; i < t.tabs.length; i++) {
                MeFragment.TabInfo info = t.tabs[i];
                if (info != null && info.adapter instanceof MePoiAdapter) {
                    info.requestManager.baseParams.put("sortType", String.valueOf(t.sortType));
                    MePoiAdapter poi = (MePoiAdapter) info.adapter;
                    poi.sortType = selectedSortType;
                    if (poi.headerViewHolder != null) {
                        poi.headerViewHolder.colum = selectedSortType;
                    }
                    t.reloadTab(i, true);
                    // Only the first tab whose adapter is a MePoiAdapter is updated and reloaded.
                    break;
                }
            }
        }
        fragment.restoreBottomPadding();
    }

    @Override
    public void onDismiss() {
        fragment.overlayShown = false;
        fragment.overlayDismissed = false;
        fragment.restoreBottomPadding();
    }
}
