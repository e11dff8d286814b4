/*
 * Keeps the home page filter state and turns it into a comma-separated request parameter. Choices
 * are stored per FilterType in selectedKeys and selectedNames; selectOption and selectDefaultArea
 * write them and then notify the callback. Area lookups walk filterInfo.areaFilter.sections, a
 * tree of sections, items and one level of child items. The name and selection lookups skip the
 * "distanceFilter" section, and isDistanceFilterKey reads only that section. buildFilterParams
 * reads the stored keys, the selected button models and the extra keys. reset returns all of these
 * to the unselected state.
 */
package com.fenrevik.aiyum.page.home.filter;

import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterModDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.home.adapter.FilterChangeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

// Holds the home page filter state: selected keys and names per filter type,
// the default area selection, and the filter parameter string for requests.
public final class FilterManager {
    /**
     * Notified after a selection changes. It is cast to FilterChangeCallback before use, so any
     * non-null value must implement that interface as well.
     */
    public FilterCallback callback;
    /**
     * Set to null by reset and selectDefaultArea.
     */
    public FilterType currentType;
    /**
     * Server-supplied filter tree. Area lookups read only its areaFilter sections and treat a null
     * at any level as having no data.
     */
    public HomePageFilterInfoDTO filterInfo;
    // 筛选按钮模型列表。
    public ArrayList<FilterButtonModel> filterModels = new ArrayList<>();
    // 每个分类当前选中的 sectionId。
    public HashMap sectionIds = new HashMap();
    // 缓存每个分类当前选中的 filterKey。
    public HashMap<FilterType, String> selectedKeys = new HashMap<>();
    // 缓存每个分类当前展示给用户的名称。
    public HashMap<FilterType, String> selectedNames = new HashMap<>();
    public ArrayList<FilterSectionDTO> pendingFilters = new ArrayList<>();
    // 额外筛选参数 key，拼接在请求参数末尾。
    public LinkedHashSet<String> extraKeys = new LinkedHashSet<>();
    public HashMap extraParams = new HashMap();
    // 当前区域筛选是否属于 districtFilter。
    public Boolean districtSelected;

    public FilterManager() {
        // 未被保存的列表实例
        new ArrayList();
    }

    // 空、20_0、30_0 视为未选择具体区域。
    public static boolean isUnselectedKey(String filterKey) {
        // A null key counts as unselected, so callers can pass a missing map entry straight in.
        if (filterKey != null) {
            return filterKey.isEmpty() || "20_0".equals(filterKey) || "30_0".equals(filterKey);
        } else {
            return true;
        }
    }

    // 拼接请求用的筛选参数，逗号分隔。
    public final String buildFilterParams() {
        // The order is fixed: area, food category, sort, then selected button keys in list order,
        // then extra keys in insertion order. Null or empty entries are skipped, but placeholder
        // keys such as "20_0" are kept. Example: area "a1", no category, sort "s2" and one
        // selected button "b1" give "a1,s2,b1". With nothing stored the result is an empty string.
        ArrayList filterKeys = new ArrayList();
        String selectedArea = (String)this.selectedKeys.get(FilterType.BUSI_AREA);
        if (selectedArea != null && !selectedArea.isEmpty()) {
            filterKeys.add(selectedArea);
        }

        String selectedCategory = (String)this.selectedKeys.get(FilterType.FOOD_CATEGORY);
        if (selectedCategory != null && !selectedCategory.isEmpty()) {
            filterKeys.add(selectedCategory);
        }

        String selectedSort = (String)this.selectedKeys.get(FilterType.SORT);
        if (selectedSort != null && !selectedSort.isEmpty()) {
            filterKeys.add(selectedSort);
        }

        Iterator iterator = this.filterModels.iterator();

        while(iterator.hasNext()) {
            FilterButtonModel model = (FilterButtonModel)iterator.next();
            if (model.selected) {
                if (model.filterKey != null && !model.filterKey.isEmpty()) {
                    filterKeys.add(model.filterKey);
                }
            }
            LogHelper.log(null, "model.filterKey: " + model.filterKey + "     model.selected: " + model.selected);
        }

        LogHelper.log(null, "buildFilterParamsfilterKeys: " + filterKeys);
        LogHelper.log(null, "lastSelectedAreaFilterStr: " + selectedArea);
        LogHelper.log(null, "lastSelectedOptions: " + this.selectedKeys);
        // extraKeys removes its own duplicates, but a key equal to one already added above is
        // appended a second time.
        if (!this.extraKeys.isEmpty()) {
            filterKeys.addAll(this.extraKeys);
        }

        return String.join(",", filterKeys);
    }

    public final void reset() {
        // cachedLocation is static, so this affects every reader of it. After this call,
        // getAreaName no longer returns the located address.
        YumLocationManager.cachedLocation = null; // 清除缓存的定位数据
        this.currentType = null;
        this.selectedKeys.clear();
        this.selectedNames.clear();
        this.sectionIds.remove(FilterType.BUSI_AREA);
        this.selectedKeys.remove(FilterType.BUSI_AREA);
        this.selectedNames.remove(FilterType.BUSI_AREA);
        this.districtSelected = null;
        this.extraKeys.clear();
        // Runs after the maps are cleared so the OTHER type keeps its default "筛选" label.
        this.setDefaultOther();

        // The models stay in the list and only their flags are cleared, so the next
        // buildFilterParams emits no button keys.
        for(Iterator iterator = this.filterModels.iterator(); iterator.hasNext(); ) {
            FilterButtonModel model = (FilterButtonModel)iterator.next();
            if (model.selected) {
                model.selected = false;
            }
        }

    }

    /**
     * Depth-first search of item and its descendants for the first item whose key is "20_0" or
     * "30_0". The selected flag is not read. A matching item is returned without visiting its
     * children, and null means no match in the whole subtree.
     */
    public final FilterItemDTO findSelectedItem(FilterItemDTO item) {
        if (item == null) {
            return null;
        } else {
            if (!"20_0".equals(item.filterKey) && !"30_0".equals(item.filterKey)) {
                List<FilterItemDTO> children = item.items;
                if (children != null) {
                    Iterator childIterator = children.iterator();

                    while(childIterator.hasNext()) {
                        FilterItemDTO child = (FilterItemDTO)childIterator.next();
                        FilterItemDTO selectedChild = this.findSelectedItem(child);
                        if (selectedChild != null) {
                            return selectedChild;
                        }
                    }
                }

                return null;
            } else {
                return item;
            }
        }
    }

    /**
     * Looks for entries with selected set in each non-distance section, covering items and their
     * direct children. The first selected entry with a real key is returned at once. Otherwise the
     * first selected placeholder or null-key entry is kept as a fallback, and null is returned if
     * nothing is selected. Top-level matches carry their section id, while child matches are
     * always tagged "districtFilter".
     */
    public final FilterManager.SelectedArea findSelectedArea(HomePageFilterInfoDTO filterInfo) {
        FilterManager.SelectedArea selectedArea = null;
        if (filterInfo != null) {
            FilterModDTO areaFilter = filterInfo.areaFilter;
            if (areaFilter != null) {
                List<FilterSectionDTO> sections = areaFilter.sections;
                if (sections != null) {
                    Iterator sectionIterator = sections.iterator();

                    while(sectionIterator.hasNext()) {
                        FilterSectionDTO section = (FilterSectionDTO)sectionIterator.next();
                        if (section != null && section.items != null) {
                            if ("distanceFilter".equals(section.sectionId)) {
                                continue;
                            }

                            // A null section id becomes "", so a top-level match never carries a
                            // null section id.
                            String sectionId = section.sectionId != null ? section.sectionId : "";
                            Iterator itemIterator = section.items.iterator();

                            while(itemIterator.hasNext()) {
                                FilterItemDTO item = (FilterItemDTO)itemIterator.next();
                                if (item != null) {
                                    if (item.selected) {
                                        FilterManager.SelectedArea selected = new FilterManager.SelectedArea(sectionId, item.filterKey, item.filterName);
                                        if (!isUnselectedKey(selected.filterKey)) {
                                            return selected;
                                        }

                                        if (selectedArea == null) {
                                            selectedArea = selected;
                                        }
                                    }

                                    // Children are scanned even when the parent matched with a
                                    // placeholder key, so a selected child with a real key still
                                    // wins over that fallback.
                                    if (item.items != null) {
                                        Iterator childIterator = item.items.iterator();

                                        while(childIterator.hasNext()) {
                                            FilterItemDTO childItem = (FilterItemDTO)childIterator.next();
                                            if (childItem != null) {
                                                if (childItem.selected) {
                                                    FilterManager.SelectedArea childSelected = new FilterManager.SelectedArea("districtFilter", childItem.filterKey, childItem.filterName);
                                                    if (!isUnselectedKey(childSelected.filterKey)) {
                                                        return childSelected;
                                                    }

                                                    if (selectedArea == null) {
                                                        selectedArea = childSelected;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return selectedArea;
    }

    /**
     * Priority order: a non-empty cached location address; then "附近" when the stored area key is
     * null, empty or a placeholder; then the tree name for the stored key; then the stored display
     * name; and last, resolveAreaName applied to findSelectedArea.
     */
    public final String getAreaName() {
        YumLocationManager.LocationData location = YumLocationManager.cachedLocation;
        if (location != null) {
            if (!location.address.isEmpty()) {
                return location.address;
            }
        }

        if (isUnselectedKey((String)this.selectedKeys.get(FilterType.BUSI_AREA))) {
            return "附近";
        } else {
            // Computed up front but used only in the final fallback, when neither the tree lookup
            // nor the stored name gives a non-empty name.
            FilterManager.SelectedArea selectedArea = this.findSelectedArea(this.filterInfo);
            String currentAreaKey = (String)this.selectedKeys.get(FilterType.BUSI_AREA);
            if (!isUnselectedKey(currentAreaKey)) {
                String filteredName = this.findItemName(this.filterInfo, currentAreaKey);
                if (filteredName != null && !filteredName.isEmpty()) {
                    return filteredName;
                }

                String manualName = (String)this.selectedNames.get(FilterType.BUSI_AREA);
                if (manualName != null && !manualName.isEmpty()) {
                    return manualName;
                }
            }

            return this.resolveAreaName(this.filterInfo, selectedArea);
        }
    }

    /**
     * Returns null when filterInfo or its areaFilter is missing; otherwise returns the sections
     * list as held by areaFilter.
     */
    public final List<FilterSectionDTO> getAreaSections() {
        HomePageFilterInfoDTO filterInfo = this.filterInfo;
        if (filterInfo != null) {
            FilterModDTO areaFilter = filterInfo.areaFilter;
            if (areaFilter != null) {
                return areaFilter.sections;
            }
        }

        return null;
    }

    /**
     * Returns the stored area key whenever one exists, placeholders included. With no stored key
     * it returns the key from findSelectedArea, or null if nothing in the tree is selected. The
     * two inner branches both end with that same result.
     */
    public final String getSelectedAreaKey() {
        String selectedKey = (String)this.selectedKeys.get(FilterType.BUSI_AREA);
        if (selectedKey != null) {
            return selectedKey;
        } else {
            FilterManager.SelectedArea selectedArea = this.findSelectedArea(this.filterInfo);
            if (selectedArea != null) {
                if (!isUnselectedKey(selectedArea.filterKey)) {
                    return selectedArea.filterKey;
                }

                String storedKey = (String)this.selectedKeys.get(FilterType.BUSI_AREA);
                if (!isUnselectedKey(storedKey)) {
                    return storedKey;
                }
            }

            return selectedArea != null ? selectedArea.filterKey : (String)this.selectedKeys.get(FilterType.BUSI_AREA);
        }
    }

    /**
     * True for any unselected key and for a key equal to a top-level item key in a
     * "distanceFilter" section; child items are not searched. False when there are no area
     * sections or no match. Example: "d3" listed under that section gives true, and "a1" found
     * only in other sections gives false.
     */
    public final boolean isDistanceFilterKey(String filterKey) {
        if (isUnselectedKey(filterKey)) {
            return true;
        } else {
            List<FilterSectionDTO> sections = this.getAreaSections();
            if (sections != null) {
                Iterator sectionIterator = sections.iterator();

                // The inner do-while advances to the next non-null section whose id is
                // "distanceFilter" and returns false once sections run out. Every such section is
                // checked, not only the first.
                while(true) {
                    FilterSectionDTO section;
                    do {
                        if (!sectionIterator.hasNext()) {
                            return false;
                        }

                        section = (FilterSectionDTO)sectionIterator.next();
                    } while(section == null || !"distanceFilter".equals(section.sectionId));

                    List<FilterItemDTO> items = section.items;
                    if (items != null) {
                        Iterator itemIterator = items.iterator();

                        while(itemIterator.hasNext()) {
                            FilterItemDTO item = (FilterItemDTO)itemIterator.next();
                            if (item != null && Objects.equals(filterKey, item.filterKey)) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Falls back to "附近" for a null selection, for a placeholder key, and when neither the carried
     * name nor a tree lookup yields a non-empty name.
     */
    public final String resolveAreaName(HomePageFilterInfoDTO filterInfo, FilterManager.SelectedArea selectedArea) {
        if (selectedArea == null) {
            return "附近";
        } else if (isUnselectedKey(selectedArea.filterKey)) {
            return "附近";
        } else if (selectedArea.filterName != null && !selectedArea.filterName.isEmpty()) {
            return selectedArea.filterName;
        } else {
            String name = this.findItemName(filterInfo, selectedArea.filterKey);
            return name != null && !name.isEmpty() ? name : "附近";
        }
    }

    /**
     * Checks each non-distance section in order, testing each item and then its direct children,
     * and the first key match wins. Never returns null: it returns "" when input is missing,
     * nothing matches or the match has no name, so callers test for empty.
     */
    public final String findItemName(HomePageFilterInfoDTO filterInfo, String filterKey) {
        if (filterInfo != null) {
            FilterModDTO areaFilter = filterInfo.areaFilter;
            if (areaFilter != null && areaFilter.sections != null && filterKey != null && !filterKey.isEmpty()) {

                for(Iterator sectionIterator = filterInfo.areaFilter.sections.iterator(); sectionIterator.hasNext(); ) {
                    FilterSectionDTO section = (FilterSectionDTO)sectionIterator.next();
                    if (section != null && section.items != null) {
                        if ("distanceFilter".equals(section.sectionId)) {
                            continue;
                        }

                        Iterator itemIterator = section.items.iterator();

                        while(itemIterator.hasNext()) {
                            FilterItemDTO item = (FilterItemDTO)itemIterator.next();
                            if (item != null) {
                                if (filterKey.equals(item.filterKey)) {
                                    return item.filterName != null ? item.filterName : "";
                                }

                                if (item.items != null) {
                                    Iterator childIterator = item.items.iterator();

                                    while(childIterator.hasNext()) {
                                        FilterItemDTO childItem = (FilterItemDTO)childIterator.next();
                                        if (childItem != null && filterKey.equals(childItem.filterKey)) {
                                            return childItem.filterName != null ? childItem.filterName : "";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return "";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Starts from section "districtFilter" and key "20_0", then takes the first item in the area
     * tree whose subtree holds a "20_0" or "30_0" key. It uses that item's section id with the
     * matched key. The stored label is always "附近", whatever key was chosen.
     */
    public final void selectDefaultArea() {
        String defaultSectionId = "districtFilter";
        String defaultFilterKey = "20_0";
        List<FilterSectionDTO> sections = this.getAreaSections();
        if (sections != null) {
            Iterator sectionIterator = sections.iterator();

            sectionLoop:
            while(sectionIterator.hasNext()) {
                FilterSectionDTO section = (FilterSectionDTO)sectionIterator.next();
                if (section == null || section.items == null) {
                    continue;
                }

                Iterator itemIterator = section.items.iterator();

                while(itemIterator.hasNext()) {
                    FilterItemDTO item = (FilterItemDTO)itemIterator.next();
                    FilterItemDTO selectedItemData = this.findSelectedItem(item);
                    if (selectedItemData != null) {
                        defaultSectionId = section.sectionId;
                        defaultFilterKey = selectedItemData.filterKey;
                        // The labeled break leaves both loops at the first match, so earlier
                        // sections and earlier items win.
                        break sectionLoop;
                    }
                }
            }
        }

        // sectionIds is a raw map, and this value is the String section id.
        this.sectionIds.put(FilterType.BUSI_AREA, defaultSectionId);
        this.selectedKeys.put(FilterType.BUSI_AREA, defaultFilterKey);
        this.selectedNames.put(FilterType.BUSI_AREA, "附近");
        // A null section id from the tree makes this false. Example: a match in section "x" with
        // key "30_0" stores "30_0" and sets districtSelected to false.
        this.districtSelected = "districtFilter".equals(defaultSectionId);
        this.currentType = null;
        // 通知筛选条件已变化
        FilterCallback callback = this.callback;
        if(callback != null){
            ((FilterChangeCallback) callback).onFilterChanged();
        }
    }

    /**
     * Overwrites the key and label for that type without validation. A null or empty key is later
     * dropped by buildFilterParams, and a "20_0" key makes getAreaName show "附近". The callback
     * fires only when it is set, and only after both maps are updated.
     */
    public final void selectOption(String title, String filterKey, FilterType filterType ) {
        this.selectedKeys.put(filterType, filterKey);
        this.selectedNames.put(filterType, title); // 名称保存到 selectedNames，用于显示
        if (this.callback != null) {
            LogHelper.log(null, "selectOption: " + title + ", " + filterKey + ", " + filterType + ", 准备请求数据");
            ((FilterChangeCallback) this.callback).onFilterChanged();
        }
    }

    // 获取已选名
    public final String getOptionName(FilterType filterType) {
        // Returns null when nothing is stored for that type. For OTHER it returns "筛选" after reset
        // or setDefaultOther, until selectOption replaces it.
        return (String)this.selectedNames.get(filterType);
    }

    // 其他筛选的默认显示名为“筛选”
    public final void setDefaultOther() {
        this.selectedNames.put(FilterType.OTHER, "筛选");
    }

    // 区域筛选项保存的数据对象
    public static final class SelectedArea {
        /**
         * "districtFilter" for child matches from findSelectedArea; otherwise the section id, or
         * "" when that id was null.
         */
        public final String sectionId;
        public final String filterKey;
        public final String filterName;

        public SelectedArea(String sectionId, String filterKey, String filterName) {
            this.sectionId = sectionId;
            this.filterKey = filterKey;
            this.filterName = filterName;
        }
    }

    /**
     * No methods. FilterManager casts the callback to FilterChangeCallback to call
     * onFilterChanged.
     */
    public interface FilterCallback {}
}
