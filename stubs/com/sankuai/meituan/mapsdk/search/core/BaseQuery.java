/** Stand-in for the maker's map search SDK: what every search query carries besides its own fields (the caller's biz name and platform). */
package com.sankuai.meituan.mapsdk.search.core;

public abstract class BaseQuery {
    protected transient String biz;
    protected transient SearchPlatform searchPlatform;

    public String getBiz() {
        return biz;
    }

    public SearchPlatform getPlatform() {
        return searchPlatform;
    }
}
