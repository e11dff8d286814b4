/** Stand-in for the maker's map SDK MarkerSelectHelper: the marker selected on a map. */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class MarkerSelectHelper {
    public Marker selectedMarker;
}
