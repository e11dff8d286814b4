// a stand-in for the map engine: no renderer here; where an overlay is drawn relative to the map's labels (symbols)
package com.sankuai.meituan.mapsdk.core.render.model;

public enum ZLayer {
    SymbolUnder(1),
    SymbolAbove(2);

    /** The engine's code of the layer group. */
    public final int value;

    ZLayer(int value) {
        this.value = value;
    }
}
