/*
 * Receives the result of the city dropdown opened by FilterPopupTask and applies it to a
 * MePoiAdapter. Either outcome clears the fragment's overlay flags, hides the adapter's draft row
 * and restores the fragment's bottom padding. On a valid selection the chosen item's filterValue
 * is parsed into a city id and the header's city title is updated. When that id differs from the
 * adapter's lastCategoryId, the category selection is cleared and the first tab backed by a
 * MePoiAdapter is reloaded with the new cityId and no categoryId. lastCategoryId keeps the chosen
 * city id, which FilterPopupTask reads to preselect the next time.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.app.OverlaySelectCallback;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.PoiListFrameDTO;
import com.fenrevik.aiyum.data.ProfileVisitedPoiCityDTO;

import java.util.List;
import java.util.Objects;

public final class FilterCityListener implements OverlaySelectCallback {
    public final MeFragment self;
    /**
     * Filter items in the same order as the dropdown labels, so a selected index maps straight to
     * an item.
     */
    public final List items;
    public final MePoiAdapter state;

    public FilterCityListener(MeFragment meFragment, MePoiAdapter mePoiAdapter, List list) {
        this.self = meFragment;
        this.state = mePoiAdapter;
        this.items = list;
    }

    @Override
    public final void onDismiss() {
        MeFragment meFragment = this.self;
        meFragment.overlayShown = false;
        meFragment.overlayDismissed = false;
        this.state.setShowDraftRow(false);
        this.self.restoreBottomPadding();
    }

    @Override
    public final void onOptionSelected(int i, String str) {
        MeFragment meFragment = this.self;
        MePoiAdapter mePoiAdapter = this.state;
        List list = this.items;
        meFragment.overlayShown = false;
        meFragment.overlayDismissed = false;
        mePoiAdapter.setShowDraftRow(false);
        // An index outside the list, such as a negative one, only restores padding and leaves the
        // adapter unchanged.
        if (i >= 0 && i < list.size()) {
            // num stays null, meaning all cities, when the item or its value is missing, not an
            // integer, or 0 or below; e.g. "12" gives 12, while "0" and "abc" give null.
            Integer num = null;
            FilterItemDTO filterItemDTO = (FilterItemDTO) list.get(i);
            if (!(filterItemDTO == null || filterItemDTO.filterValue == null)) {
                try {
                    int parseInt = Integer.parseInt(filterItemDTO.filterValue);
                    if (parseInt > 0) {
                        num = Integer.valueOf(parseInt);
                    }
                } catch (NumberFormatException unused) {
                }
            }
            String str2 = "全部城市";
            if (num != null) {
                Objects.requireNonNull(mePoiAdapter);
                // Takes countDesc from the first city in the adapter's poiListFrame whose cityId
                // equals num.
                String countDesc = null;
                PoiListFrameDTO poiListFrameDTO = mePoiAdapter.poiListFrame;
                if (poiListFrameDTO != null) {
                    List<ProfileVisitedPoiCityDTO> list2 = poiListFrameDTO.cities;
                    if (list2 != null) {
                        for (ProfileVisitedPoiCityDTO profileVisitedPoiCityDTO : list2) {
                            if (profileVisitedPoiCityDTO != null && num.equals(profileVisitedPoiCityDTO.cityId)) {
                                countDesc = profileVisitedPoiCityDTO.countDesc;
                                break;
                            }
                        }
                    }
                }
                // Title priority: the city's non-empty countDesc, then the option text str, then
                // the all-cities label.
                if (countDesc != null && !countDesc.isEmpty()) {
                    str = countDesc;
                } else if (str == null || str.isEmpty()) {
                    str = "全部城市";
                }
            } else {
                str = "全部城市";
            }
            // z is true only when the city really changes: from all cities to a city, from a city
            // to all cities, or from one city to another; picking the current choice again skips
            // the reload.
            boolean z = (num == null && mePoiAdapter.lastCategoryId != null) || (num != null && !num.equals(mePoiAdapter.lastCategoryId));
            mePoiAdapter.lastCategoryId = num;
            if (!str.isEmpty()) {
                str2 = str;
            }
            mePoiAdapter.cityTitle = str2;
            CategoryHeaderHolder categoryHeaderHolder = mePoiAdapter.headerViewHolder;
            if (categoryHeaderHolder != null) {
                // The header shows the title with the adapter's initialCount and collapses its
                // city list if it was expanded.
                categoryHeaderHolder.setCity(str2, mePoiAdapter.initialCount);
                CategoryHeaderHolder categoryHeaderHolder2 = mePoiAdapter.headerViewHolder;
                if (categoryHeaderHolder2.cityExpanded) {
                    categoryHeaderHolder2.cityExpanded = false;
                    categoryHeaderHolder2.updateCityButton(true);
                }
            }
            // A city change drops the category choice in both the adapter and the header before
            // the reload.
            if (z) {
                mePoiAdapter.categoryId = null;
                CategoryHeaderHolder categoryHeaderHolder3 = mePoiAdapter.headerViewHolder;
                if (categoryHeaderHolder3 != null) {
                    categoryHeaderHolder3.setSelectedCategory((Integer) null);
                }
                MePoiAdapter.CategoryCallback categoryCallback = mePoiAdapter.categoryCallback;
                if (categoryCallback != null) {
                    // The callback must be a ListenerAdapter for this cast; its chain leads to the
                    // fragment's TabController, which dismisses the overlay first.
                    MeFragment.TabController tabController = ((ListenerAdapter) categoryCallback).listener.host.tabController;
                    MeFragment meFragment2 = tabController.host;
                    meFragment2.dismissOverlay();
                    int i3 = 0;
                    // Only the first tab whose adapter is a MePoiAdapter is updated and reloaded;
                    // the loop stops there.
                    while (true) {
                        MeFragment.TabInfo[] tabInfoArr = tabController.tabs;
                        if (i3 >= tabInfoArr.length) {
                            break;
                        }
                        MeFragment.TabInfo tabInfo = tabInfoArr[i3];
                        if (tabInfo != null && (tabInfo.adapter instanceof MePoiAdapter)) {
                            // cityId is set for a positive id and removed otherwise, and
                            // categoryId is always removed so the request matches the cleared
                            // category.
                            if (num == null || num.intValue() <= 0) {
                                tabInfo.requestManager.baseParams.remove("cityId");
                            } else {
                                tabInfo.requestManager.baseParams.put("cityId", String.valueOf(num));
                            }
                            tabInfo.requestManager.baseParams.remove("categoryId");
                            tabController.reloadTab(i3, true);
                            break;
                        } else {
                            i3++;
                        }
                    }
                }
            }
            this.self.restoreBottomPadding();
            return;
        }
        this.self.restoreBottomPadding();
    }
}
