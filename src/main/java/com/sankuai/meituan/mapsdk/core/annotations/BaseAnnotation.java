/*
 * Base for overlay elements. It owns the render model and config pair that represents the element
 * and mirrors visibility and z-order onto them. Construction either adopts a supplied model and
 * config, or has the subclass build its own through createModel and then files it with the manager
 * by model id. Equality and hashing come from the model and config ids until removal. remove tears
 * down the layer, source and registry entry once and nulls the model and config, after which
 * setters that touch them do nothing.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.MapLayerManager;
import com.sankuai.meituan.mapsdk.core.MapProjectionImpl;
import com.sankuai.meituan.mapsdk.core.interfaces.OverlayElement;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayConfig;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayProperties;
import com.sankuai.meituan.mapsdk.core.render.model.ZLayer;
import com.sankuai.meituan.mapsdk.core.utils.MathUtils;
import com.sankuai.meituan.mapsdk.maps.business.ElementRemover;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;

public abstract class BaseAnnotation implements OverlayElement {
    public final AnnotationManager manager;
    public MapLayerManager layerManager;
    public boolean visible;
    /**
     * Volatile, so a removal made on one thread is visible to others; the methods below that use
     * overlayModel check this flag first.
     */
    public volatile boolean removed = false;
    public boolean clickable;
    public float zIndex;
    public float alpha;
    public Object object;
    public float maxZoomLevel;
    public float minZoomLevel;
    public OverlayConfig overlayConfig;
    public OverlayModel overlayModel;
    public OverlayProperties overlayProperties;
    public Object tag;
    public ZLayer layer = ZLayer.SymbolAbove;

    public BaseAnnotation(AnnotationManager overlayManager, OverlayModel overlayModel, OverlayConfig overlayConfig) {
        this.visible = true;
        this.clickable = false;
        this.alpha = 1.0F;
        this.manager = overlayManager;
        this.layerManager = overlayManager.layerManager;

        // With the fix flag on, the zoom range is a fixed 0 to 20 instead of the map's own limits.
        if (MapConfig.isOverlayZoomRangeFixOn()) {
            this.maxZoomLevel = 20.0F;
            this.minZoomLevel = 0.0F;
        } else {
            this.maxZoomLevel = overlayManager.map.getMaxZoomLevel();
            this.minZoomLevel = overlayManager.map.getMinZoomLevel();
        }

        // Both must be non-null to be adopted, and the model id is then written into the config
        // properties under "id". Otherwise createModel runs from this constructor, before subclass
        // field initializers. It must set overlayModel, because that id is used at once to
        // register the element.
        if (overlayModel != null && overlayConfig != null) {
            this.overlayModel = overlayModel;
            this.overlayConfig = overlayConfig;
            this.overlayProperties = overlayConfig.getProperties();
            this.overlayProperties.put("id", this.overlayModel.id);
        } else {
            this.createModel();
            overlayManager.registerElement(this.overlayModel.id, this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (this.removed) {
                return false;
            } else {
                BaseAnnotation that = (BaseAnnotation)o;
                if (this.overlayModel != null && that.overlayModel != null && this.overlayConfig != null && that.overlayConfig != null) {
                    // Model ids must match, and then this config id is compared with the other's
                    // getId(), which returns the other's model id.
                    return !TextUtils.equals(this.overlayModel.id, that.overlayModel.id) ? false : TextUtils.equals(this.overlayConfig.id, that.getId());
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public final void register() {
        if (this.removed) {
            return;
        }

        // Being in the manager's overlays set is what makes onZoomIn fire on the next event type
        // 11; a removed annotation is not added.
        this.manager.overlays.add(this);
    }

    public abstract void createModel();

    @Override
    public String getId() {
        // After removal the id reads as an empty string, because overlayModel has been nulled.
        return this.removed ? "" : this.overlayModel.id;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final Object getObject() {
        return this.object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public final float getMaxZoomLevel() {
        return this.maxZoomLevel;
    }

    public final float getMinZoomLevel() {
        return this.minZoomLevel;
    }

    public final MapProjectionImpl getMapProjection() {
        MapImpl map = this.manager.map;
        return map == null ? null : (MapProjectionImpl)map.getProjection().getIProjection();
    }

    @Override
    public final float getZIndex() {
        return this.zIndex;
    }

    @Override
    public int hashCode() {
        // Removed annotations fall back to identity hashing, since their model and config are
        // gone. For example, model id "a" with config id "b" gives 97 * 31 + 98 = 3105.
        return this.removed ? super.hashCode() : this.overlayModel.id.hashCode() * 31 + this.overlayConfig.id.hashCode();
    }

    public final boolean isClickable() {
        return this.clickable;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Hook that the manager calls once on event type 11 for annotations added through register; it
     * is empty by default.
     */
    public void onZoomIn() {
    }

    /**
     * Example: "x" becomes "{x}".
     */
    public final String wrapBraces(String str) {
        return "{" + str + "}";
    }

    @Override
    public void remove() {
        // Later calls return at once, so teardown runs at most once.
        if (this.removed) {
            return;
        }
        ElementRemover remover = this.manager.map.elementRemover;
        if (remover != null) {
            remover.removeElement(this);
        } 
        MapLayerManager mapLayerManager = this.manager.layerManager;
        // The overlay keeper is told of the removal unless the map skips the removeMapElement
        // step.
        if (!mapLayerManager.map.shouldSkip("removeMapElement")) {
            mapLayerManager.map.getOverlayKeeper().removeOverlay(this);
        }
        // removed is set before the model and config are nulled, so the guarded methods stop using
        // them from this point on.
        this.removed = true;
        this.manager.layerManager.removeLayer(this.overlayModel);
        this.manager.layerManager.removeSource(this.overlayConfig);
        // The id is read here, before overlayModel is nulled on the next line; swapping these two
        // lines would dereference null.
        this.manager.unregister(this.overlayModel.id);
        this.overlayModel = null;
        this.overlayConfig = null;
    }

    @Override
    public void setAlpha(float alpha) {
        if (!this.removed) {
            // Only the stored value changes; it is not pushed to the model here.
            this.alpha = MathUtils.clampUnit(alpha);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLevel(int overlayLevel) {
        // A normalizeFlag result of 1 selects SymbolUnder and anything else SymbolAbove. The
        // current zIndex is then reapplied so the model picks up the new layer.
        this.layer = MathUtils.normalizeFlag(overlayLevel) != 1 ? ZLayer.SymbolAbove : ZLayer.SymbolUnder;
        this.setZIndex(this.zIndex);
    }

    @Override
    public void setVisible(boolean visible) {
        if (!this.removed) {
            // The model is updated before the field, and both are skipped after removal.
            this.overlayModel.setVisible(visible);
            this.visible = visible;
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        // zIndex is stored even after removal, but only a live model receives the normalized value
        // along with the current layer.
        this.zIndex = zIndex;
        float layerCode = MathUtils.normalizeOffset(zIndex);
        if (!this.removed) {
            this.overlayModel.setZOrder(layerCode, this.layer);
        }
    }
}
