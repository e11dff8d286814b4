/** Stand-in for the maker's map search SDK: a geocode answer, parsed from the backend's JSON (the fields it needs are read by the JSON listeners). */
package com.sankuai.meituan.mapsdk.search.geocode;

public final class GeocodeResult {
}
