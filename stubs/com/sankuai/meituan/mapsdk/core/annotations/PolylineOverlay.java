// a stand-in for the map SDK: no renderer here; a line on the map, holding its points and their options (no line drawn)
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.interfaces.PolylineListener;
import com.sankuai.meituan.mapsdk.core.render.model.RenderModel;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class PolylineOverlay extends BaseAnnotation implements PolylineListener {
    public List<LatLng> points;
    public Object pointOptions;

    public PolylineOverlay(AnnotationManager manager) {
        super(manager, null, null);
        this.layerManager.map.getOverlayKeeper().addOverlay(this);
    }

    @Override
    public void createModel() {
        this.overlayConfig = new RenderModel(this.manager.renderer, false);
        this.overlayModel = this.manager.layerManager.getOrCreateLayer(null, null, this.overlayConfig);
        this.overlayProperties = this.overlayConfig.getProperties();
        this.overlayProperties.put("id", this.overlayModel.id);
    }

    public void setPoints(List<LatLng> points, Object pointOptions) {
        this.points = points;
        this.pointOptions = pointOptions;
        if (!this.removed && points != null) {
            this.overlayProperties.put("points", points);
        }
    }
}
