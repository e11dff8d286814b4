/** Stand-in for the maker's map SDK: the coordinate system a caller's points are in (the map's own, or WGS84 from GPS). */
package com.sankuai.meituan.mapsdk.maps.model;

public enum CoordinateType {
    DEFAULT,
    WGS84
}
