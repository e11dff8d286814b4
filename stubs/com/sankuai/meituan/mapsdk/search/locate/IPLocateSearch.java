/** Stand-in for the maker's map search SDK: the listeners of IPLocateSearch answers (parsed, or the raw JSON text). */
package com.sankuai.meituan.mapsdk.search.locate;

public final class IPLocateSearch {
    private IPLocateSearch() {
    }

    public interface OnSearchListener {
        void onIPLocateSearched(IPLocateQuery query, IPLocateResult result, int status);
    }
}
