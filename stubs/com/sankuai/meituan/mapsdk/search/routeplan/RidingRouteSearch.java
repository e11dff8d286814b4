/** Stand-in for the maker's map search SDK: the listeners of RidingRouteSearch answers (parsed, or the raw JSON text). */
package com.sankuai.meituan.mapsdk.search.routeplan;

public final class RidingRouteSearch {
    private RidingRouteSearch() {
    }

    public interface OnSearchListener {
        void onRouteSearched(RidingRouteQuery query, RidingRouteResult result, int status);
    }

    public interface OnSearchForJSONListener {
        void onRouteSearched(RidingRouteQuery query, String result, int status);
    }
}
