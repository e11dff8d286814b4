// a stand-in for the map engine: no renderer here; a layer of the engine map drawing one source
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

public class OverlayModel {
    public final RenderEngine renderEngine;
    public final String id;
    public final String sourceId;
    /** The engine's id of the layer, set when the engine creates it. */
    public long layerId;

    public OverlayModel(RenderEngine renderEngine, String id, String sourceId) {
        this.renderEngine = renderEngine;
        this.id = id;
        this.sourceId = sourceId;
    }
}
