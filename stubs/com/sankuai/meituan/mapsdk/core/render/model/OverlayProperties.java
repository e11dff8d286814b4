// a stand-in for the map engine: no renderer here; the properties of a data source (id, position, icon, font...) by name
package com.sankuai.meituan.mapsdk.core.render.model;

import java.util.concurrent.ConcurrentHashMap;

public class OverlayProperties extends ConcurrentHashMap<String, Object> {
}
