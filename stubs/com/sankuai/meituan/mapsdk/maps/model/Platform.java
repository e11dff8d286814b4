/** Stand-in for the maker's map SDK Platform: which host platform a map is created for. */
package com.sankuai.meituan.mapsdk.maps.model;

public enum Platform {
    NATIVE, MSI, MRN, FLUTTER, MMP, WEB
}
