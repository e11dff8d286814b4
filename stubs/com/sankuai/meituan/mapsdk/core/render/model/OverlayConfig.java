// a stand-in for the map engine: no renderer here; a data source of the engine map that layers draw from
package com.sankuai.meituan.mapsdk.core.render.model;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;

public class OverlayConfig {
    public final String id;
    public RenderEngine renderEngine;
    public final OverlayProperties properties = new OverlayProperties();

    public OverlayConfig(String id) {
        this.id = id;
    }

    /** Hands the source to the engine it is drawn by. */
    public void attach(RenderEngine renderEngine) {
        this.renderEngine = renderEngine;
    }

    public OverlayProperties getProperties() {
        return properties;
    }

    public void destroy() {
        renderEngine = null;
    }
}
