// a stand-in for the map engine: no renderer here; holds the map whose info windows a render task moves
package com.sankuai.meituan.mapsdk.core.render.egl;

import com.sankuai.meituan.mapsdk.core.MapImpl;

public class MapHolder {
    public final MapImpl mapImpl;

    public MapHolder(MapImpl mapImpl) {
        this.mapImpl = mapImpl;
    }
}
