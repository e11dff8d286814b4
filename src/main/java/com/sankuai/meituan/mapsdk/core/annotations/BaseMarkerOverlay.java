/*
 * Backs a marker-like annotation with two render layers: the inherited overlay model built from
 * overlayConfig, which is created disabled, and a second layer built from its own point model.
 * createModel must run before the other methods, because remove, setVisible and setZIndex
 * dereference overlayModel2. Visibility and z-order changes go to both layers. remove tears down
 * the second layer and its source before the base class handles the first.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.MapLayerManager;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;
import com.sankuai.meituan.mapsdk.core.render.model.RenderModel;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;

public abstract class BaseMarkerOverlay extends BaseAnnotation
{
    /**
     * Render source for the second layer; it is released in remove after its layer is gone.
     */
    public RenderModel pointModel;
    public OverlayModel overlayModel2;
    
    public BaseMarkerOverlay(final AnnotationManager annotationManager) {
        super(annotationManager, null, null);
    }
    
    @Override
    public final void createModel() {
        final MapLayerManager layerManager = this.manager.layerManager;
        if (this.overlayConfig == null) {
            this.overlayConfig = new RenderModel(this.manager.renderer, true);
        }
        (this.overlayModel = layerManager.getOrCreateLayer(null, null, this.overlayConfig)).setEnabled(false);
        this.overlayProperties = this.overlayConfig.getProperties();
        this.overlayProperties.put("id", this.overlayModel.id);
        this.pointModel = new RenderModel(this.manager.renderer, true);
        this.overlayModel2 = layerManager.getOrCreateLayer(null, null, this.pointModel);
    }
    
    @Override
    public void remove() {
        if (this.removed) {
            return;
        }
        this.layerManager.removeLayer(this.overlayModel2);
        this.manager.unregister(this.overlayModel2.id);
        this.overlayModel2 = null;
        this.layerManager.removeSource(this.pointModel);
        this.pointModel = null;
        super.remove();
    }
    
    @Override
    public void setVisible(final boolean b) {
        super.setVisible(b);
        if (this.removed) {
            return;
        }
        this.overlayModel2.setVisible(b);
    }
    
    @Override
    public void setZIndex(final float zIndex) {
        // The raw zIndex is stored before the removed check, so it is kept even after removal;
        // both layers then get the same normalized offset and layer.
        this.zIndex = zIndex;
        final float normalizeOffset = MathUtils.normalizeOffset(zIndex);
        if (this.removed) {
            return;
        }
        this.overlayModel.setZOrder(normalizeOffset, this.layer);
        this.overlayModel2.setZOrder(normalizeOffset, this.layer);
    }
}
