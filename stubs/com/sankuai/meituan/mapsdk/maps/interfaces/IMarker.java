/** Stand-in for the maker's map SDK IMarker: a marker element on a map. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface IMarker extends IMapElement {
}
