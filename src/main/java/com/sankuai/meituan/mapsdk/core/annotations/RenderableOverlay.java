/*
 * Abstract annotation that also listens to markers and builds its render model in render-thread
 * mode. createModel makes a new RenderModel, gets or creates a layer for it, and records the layer
 * id under "id" in the model's properties.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.MapLayerManager;
import com.sankuai.meituan.mapsdk.core.interfaces.MarkerListener;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayConfig;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;
import com.sankuai.meituan.mapsdk.core.render.model.RenderMode;
import com.sankuai.meituan.mapsdk.core.render.model.RenderModel;

public abstract class RenderableOverlay extends BaseAnnotation implements MarkerListener
{
    public RenderableOverlay(final AnnotationManager annotationManager, final OverlayModel overlayModel, final OverlayConfig overlayConfig) {
        super(annotationManager, overlayModel, overlayConfig);
    }
    
    @Override
    public final void createModel() {
        final MapLayerManager layerManager = this.manager.layerManager;
        // A new config is built on every call, replacing any earlier one.
        this.overlayConfig = new RenderModel(this.manager.renderer, null, false, RenderMode.RenderThread);
        (this.overlayModel = layerManager.getOrCreateLayer(null, null, this.overlayConfig)).setFlag(4002, false);
        this.overlayProperties = this.overlayConfig.getProperties();
        this.overlayProperties.put("id", this.overlayModel.id);
    }
}
