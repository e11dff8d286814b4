// a stand-in for the map SDK: no renderer here; guards the making of markers on one annotation manager
package com.sankuai.meituan.mapsdk.core.annotations;

public class MarkerManager {
    public final AnnotationManager manager;

    public MarkerManager(AnnotationManager manager) {
        this.manager = manager;
    }
}
