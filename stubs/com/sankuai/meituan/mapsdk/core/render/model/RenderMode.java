// a stand-in for the map engine: no renderer here; which thread a source's model is built on
package com.sankuai.meituan.mapsdk.core.render.model;

public enum RenderMode {
    MainThread,
    RenderThread
}
