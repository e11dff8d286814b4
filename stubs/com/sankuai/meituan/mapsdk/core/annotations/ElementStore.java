// a stand-in for the map SDK: no renderer here; the map's elements by id
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.concurrent.ConcurrentHashMap;

public class ElementStore {
    public final MapImpl map;
    public final ConcurrentHashMap<String, IMapElement> elements = new ConcurrentHashMap<>();

    public ElementStore(MapImpl map) {
        this.map = map;
    }
}
