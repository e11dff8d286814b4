/** Stand-in for the maker's map search SDK: the search backend environment. */
package com.sankuai.meituan.mapsdk.search.core;

public enum MapSearchEnv {
    PROD,
    STAGE
}
