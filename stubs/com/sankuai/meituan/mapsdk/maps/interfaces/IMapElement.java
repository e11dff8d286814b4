/** Stand-in for the maker's map SDK IMapElement: an element on a map, removable. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface IMapElement {
    void remove();
}
