/** Stand-in for the maker's map search SDK: a geocode (address to location) query, sent with the app's map key. */
package com.sankuai.meituan.mapsdk.search.geocode;

import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class GeocodeQuery extends BaseQuery {
    private String key;

    public GeocodeQuery(String key) {
        this(key, "", null);
    }

    public GeocodeQuery(String key, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public String getKey() {
        return key;
    }
}
