/** Stand-in for the maker's map search SDK: an IP location query, sent with the app's map key. */
package com.sankuai.meituan.mapsdk.search.locate;

import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class IPLocateQuery extends BaseQuery {
    private String key;

    public IPLocateQuery(String key) {
        this(key, "", null);
    }

    public IPLocateQuery(String key, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public String getKey() {
        return key;
    }
}
