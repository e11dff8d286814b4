/** Stand-in for the maker's map search SDK: the platform a search request names in its headers. */
package com.sankuai.meituan.mapsdk.search.core;

public enum SearchPlatform {
    Android,
    MRN,
    MSI
}
