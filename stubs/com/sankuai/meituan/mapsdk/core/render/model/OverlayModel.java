// a stand-in for the map engine: no renderer here; a layer of the engine map drawing one source
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

public class OverlayModel {
    public final RenderEngine renderEngine;
    public final String id;
    public final String sourceId;
    /** The engine's id of the layer, set when the engine creates it. */
    public long layerId;
    public boolean visible = true;
    public boolean enabled = true;
    public float zOrder;
    public ZLayer zLayer = ZLayer.SymbolAbove;
    public final java.util.Map<Integer, Boolean> flags = new java.util.HashMap<>();
    public final java.util.Map<String, Object> layoutProperties = new java.util.HashMap<>();

    public OverlayModel(RenderEngine renderEngine, String id, String sourceId) {
        this.renderEngine = renderEngine;
        this.id = id;
        this.sourceId = sourceId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A disabled layer takes no touches. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlag(int flag, boolean on) {
        flags.put(flag, on);
    }

    /** Where the layer is drawn: its order within the group under or above the labels. */
    public void setZOrder(float zOrder, ZLayer zLayer) {
        this.zOrder = zOrder;
        this.zLayer = zLayer;
    }

    public void setLayoutProperty(String name, Object value) {
        layoutProperties.put(name, value);
    }
}
