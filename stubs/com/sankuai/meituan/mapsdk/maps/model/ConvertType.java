/** Stand-in for the maker's map SDK: the conversion applied to a point between a caller's coordinates and the map's (GCJ02). */
package com.sankuai.meituan.mapsdk.maps.model;

public enum ConvertType {
    NONE,
    WGS84_TO_GCJ02,
    GCJ02_TO_WGS84
}
