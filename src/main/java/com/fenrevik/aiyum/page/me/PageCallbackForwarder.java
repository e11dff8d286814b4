package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.ProfileVisitedPoiCategoryDTO;

/**
 * Holds the tab controller it was created with. A category tap filters the visited-POI tab by that
 * category; tapping the selected category again clears the filter.
 */
public final class PageCallbackForwarder implements MePoiAdapter.PoiItemCallback {
    public final MeFragment.TabController host;

    public PageCallbackForwarder(MeFragment.TabController host) {
        super();
        this.host = host;
    }

    @Override
    public void onCategoryItemClick(ProfileVisitedPoiCategoryDTO item, int index) {
        for (MeFragment.TabInfo tab : host.tabs) {
            if (tab != null && tab.adapter instanceof MePoiAdapter) {
                MePoiAdapter adapter = (MePoiAdapter) tab.adapter;
                Integer id = item.categoryId;
                Integer next = id != null && id.equals(adapter.categoryId) ? null : id;
                adapter.setCategoryId(next);
                return;
            }
        }
    }
}
