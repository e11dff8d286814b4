/** Stand-in for the maker's map SDK ElementRemover: told before an element leaves the map. */
package com.sankuai.meituan.mapsdk.maps.business;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

public interface ElementRemover {
    void removeElement(IMapElement element);
}
