/** Stand-in for the maker's map search SDK: a POI text search query, sent with the app's map key. */
package com.sankuai.meituan.mapsdk.search.poisearch;

import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class TextPoiQuery extends BaseQuery {
    private String key;

    public TextPoiQuery(String key) {
        this(key, "", null);
    }

    public TextPoiQuery(String key, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public String getKey() {
        return key;
    }
}
