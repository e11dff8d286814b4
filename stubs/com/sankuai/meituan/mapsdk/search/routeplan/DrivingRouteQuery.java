/** Stand-in for the maker's map search SDK: a driving route query, sent with the app's map key. */
package com.sankuai.meituan.mapsdk.search.routeplan;

import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class DrivingRouteQuery extends BaseQuery {
    private String key;

    public DrivingRouteQuery(String key) {
        this(key, "", null);
    }

    public DrivingRouteQuery(String key, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public String getKey() {
        return key;
    }
}
