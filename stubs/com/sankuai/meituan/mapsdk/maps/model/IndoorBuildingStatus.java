/** Stand-in for the maker's map SDK: how an indoor building is shown (not known yet, its floors, or the overview, selected or not). */
package com.sankuai.meituan.mapsdk.maps.model;

public enum IndoorBuildingStatus {
    INDOOR_STATUS_UNKNOWN,
    INDOOR_STATUS_NORMAL,
    INDOOR_STATUS_OVERVIEW_DEFAULT,
    INDOOR_STATUS_OVERVIEW_SELECTED
}
