// a stand-in for the map SDK: no renderer here; what the annotations cached by key, emptied when the map is cleared
package com.sankuai.meituan.mapsdk.core.annotations;

import java.util.concurrent.ConcurrentHashMap;

public class ElementCache {
    public final ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();
}
