// a stand-in for the map engine: no renderer here; a data source of the engine map built from an annotation's properties
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

public class RenderModel extends OverlayConfig {
    public final boolean clusterable;
    public final RenderMode renderMode;

    public RenderModel(RenderEngine renderEngine, boolean clusterable) {
        this(renderEngine, null, clusterable, RenderMode.MainThread);
    }

    /** A null id gets a fresh one. */
    public RenderModel(RenderEngine renderEngine, String id, boolean clusterable, RenderMode renderMode) {
        super(id != null ? id : "msa-source-" + System.nanoTime() + (int) (Math.random() * 100.0));
        this.renderEngine = renderEngine;
        this.clusterable = clusterable;
        this.renderMode = renderMode;
    }
}
