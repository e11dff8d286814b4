/** Stand-in for the maker's map search SDK: its global settings (the backend environment: production). */
package com.sankuai.meituan.mapsdk.search.core;

public final class MapSearch {
    private static final MapSearchEnv mapSearchEnv = MapSearchEnv.PROD;

    private MapSearch() {
    }

    public static MapSearchEnv getMapSearchEnv() {
        return mapSearchEnv;
    }
}
