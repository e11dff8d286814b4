/*
 * Holds the current map type in a shared static AtomicInteger, seeded from
 * MapsInitializer.getMapType() at class load and replaced through setMapType.
 */
package com.sankuai.meituan.mapsdk.maps;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地图类型持有者
 */
public final class MapTypeHolder {
    public static AtomicInteger mapType = new AtomicInteger(MapsInitializer.getMapType());

    /**
     * 禁止实例化
     */
    private MapTypeHolder() {
    }

    /**
     * @param type 地图类型
     */
    public static void setMapType(int type) {
        mapType.set(type);
    }
}
