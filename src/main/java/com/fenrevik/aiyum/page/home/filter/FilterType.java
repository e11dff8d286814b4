package com.fenrevik.aiyum.page.home.filter;

/**
 * Keys for FilterManager's selectedKeys, selectedNames and sectionIds maps.
 */
public enum FilterType {
    // 区域
    BUSI_AREA,
    // 美食类型
    FOOD_CATEGORY,
    // 排序
    SORT,
    // 其他
    OTHER;

    FilterType() {
    }
}
