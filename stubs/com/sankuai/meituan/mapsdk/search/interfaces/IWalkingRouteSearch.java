/** Stand-in for the maker's map search SDK: the walking route search. */
package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteQuery;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteResult;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteSearch;

public interface IWalkingRouteSearch {
    WalkingRouteResult searchRoute(WalkingRouteQuery query) throws MTMapException;

    void searchRouteAsync(WalkingRouteQuery query);

    void setOnSearchListener(WalkingRouteSearch.OnSearchListener listener);

    void setOnSearchForJSONListener(WalkingRouteSearch.OnSearchForJSONListener listener);
}
