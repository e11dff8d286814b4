/** Stand-in for the maker's map SDK: which way points flow, into the map (IN) or out to the caller (OUT). */
package com.sankuai.meituan.mapsdk.maps.model;

public enum DataFlowType {
    IN,
    OUT
}
