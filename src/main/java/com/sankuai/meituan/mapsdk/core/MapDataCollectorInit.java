/*
 * Calls DataCollector.getPageKey with the map view's context during construction; the returned
 * value is not kept.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;

/**
 * 初始化数据收集
 */
public final class MapDataCollectorInit {
    public MapDataCollectorInit(MapImpl mapImpl) {
        //数据收集
        DataCollector.getPageKey(mapImpl.mapView.getContext());
    }
}
