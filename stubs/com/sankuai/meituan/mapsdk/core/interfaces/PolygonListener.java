// a stand-in for the map engine: no renderer here; marks an element the annotation manager files under its polygons
package com.sankuai.meituan.mapsdk.core.interfaces;

public interface PolygonListener {
}
