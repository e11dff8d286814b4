/*
 * Mutable data holder for one filter button. FilterManager.buildFilterParams adds its filterKey to
 * the request parameters only when selected is true and the key is non-empty, and reset clears
 * selected on every model.
 */
package com.fenrevik.aiyum.page.home.filter;

public final class FilterButtonModel {
    public int filterType;
    // 选中时拼接到请求筛选参数中的 key。
    public String filterKey;
    public String filterValue;
    public String filterName;
    // 当前按钮是否选中。
    public boolean selected;
    public String iconUrl;

    public FilterButtonModel() {
    }

    /**
     * Fields appear in declaration order. String fields are quoted, so a null shows as 'null' in
     * quotes.
     */
    public String toString() {
        return "FilterButtonModel{filterType=" + this.filterType + ", filterKey='" + this.filterKey + '\'' + ", filterValue='" + this.filterValue + '\'' + ", filterName='" + this.filterName + '\'' + ", selected=" + this.selected + ", iconUrl='" + this.iconUrl + '\'' + '}';
    }

    public FilterButtonModel(int filterType, String filterKey, String filterValue, String filterName, boolean selected, String iconUrl) {
        this.filterType = filterType;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        this.filterName = filterName;
        this.selected = selected;
        this.iconUrl = iconUrl;
    }
}
