/** Stand-in for the maker's map search SDK: its global settings (the backend environment, production unless set). */
package com.sankuai.meituan.mapsdk.search.core;

public final class MapSearch {
    private static volatile MapSearchEnv mapSearchEnv = MapSearchEnv.PROD;

    private MapSearch() {
    }

    public static MapSearchEnv getMapSearchEnv() {
        return mapSearchEnv;
    }

    public static void setMapSearchEnv(MapSearchEnv env) {
        mapSearchEnv = env == null ? MapSearchEnv.PROD : env;
    }
}
