/** Stand-in for the maker's map search SDK: an IP location answer, parsed from the backend's JSON (the fields it needs are read by the JSON listeners). */
package com.sankuai.meituan.mapsdk.search.locate;

public final class IPLocateResult {
}
