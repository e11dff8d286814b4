/** Stand-in for the maker's map search SDK: the listeners of DrivingRouteSearch answers (parsed, or the raw JSON text). */
package com.sankuai.meituan.mapsdk.search.routeplan;

public final class DrivingRouteSearch {
    private DrivingRouteSearch() {
    }

    public interface OnSearchListener {
        void onRouteSearched(DrivingRouteQuery query, DrivingRouteResult result, int status);
    }

    public interface OnSearchForJSONListener {
        void onRouteSearched(DrivingRouteQuery query, String result, int status);
    }
}
