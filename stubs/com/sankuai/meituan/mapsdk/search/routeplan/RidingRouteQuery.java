/** Stand-in for the maker's map search SDK: a riding route query, sent with the app's map key. */
package com.sankuai.meituan.mapsdk.search.routeplan;

import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class RidingRouteQuery extends BaseQuery {
    private String key;

    public RidingRouteQuery(String key) {
        this(key, "", null);
    }

    public RidingRouteQuery(String key, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public String getKey() {
        return key;
    }
}
