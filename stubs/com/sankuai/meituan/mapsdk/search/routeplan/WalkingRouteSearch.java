/** Stand-in for the maker's map search SDK: the listeners of WalkingRouteSearch answers (parsed, or the raw JSON text). */
package com.sankuai.meituan.mapsdk.search.routeplan;

public final class WalkingRouteSearch {
    private WalkingRouteSearch() {
    }

    public interface OnSearchListener {
        void onRouteSearched(WalkingRouteQuery query, WalkingRouteResult result, int status);
    }

    public interface OnSearchForJSONListener {
        void onRouteSearched(WalkingRouteQuery query, String result, int status);
    }
}
