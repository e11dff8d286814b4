/** Stand-in for the maker's map search SDK: the listeners of TextPoiSearch answers (parsed, or the raw JSON text). */
package com.sankuai.meituan.mapsdk.search.poisearch;

public final class TextPoiSearch {
    private TextPoiSearch() {
    }

    public interface OnSearchListener {
        void onPoiSearched(TextPoiQuery query, TextPoiResult result, int status);
    }

    public interface OnSearchForJSONListener {
        void onPoiSearched(TextPoiQuery query, String result, int status);
    }
}
