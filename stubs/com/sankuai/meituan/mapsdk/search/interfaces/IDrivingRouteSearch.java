/** Stand-in for the maker's map search SDK: the driving route search. */
package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteQuery;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteResult;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteSearch;

public interface IDrivingRouteSearch {
    DrivingRouteResult searchRoute(DrivingRouteQuery query) throws MTMapException;

    void searchRouteAsync(DrivingRouteQuery query);

    void setOnSearchListener(DrivingRouteSearch.OnSearchListener listener);

    void setOnSearchForJSONListener(DrivingRouteSearch.OnSearchForJSONListener listener);
}
