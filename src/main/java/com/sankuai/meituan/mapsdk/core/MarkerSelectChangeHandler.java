/*
 * Listener that raises a marker's draw order while it is selected and restores it when it is
 * deselected. In both cases the event is forwarded afterwards to an optional delegate. The raised
 * flag on the overlay keeps the two steps paired, so repeated selects or deselects do not apply
 * the change twice.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.core.annotations.MarkerOverlay;
import com.sankuai.meituan.mapsdk.core.render.model.ZLayer;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * 标注选中变化处理类
 * 选中时提升标注层级，取消选中时恢复
 */
public final class MarkerSelectChangeHandler implements MTMap.OnMarkerSelectChangeListener {
    public MTMap.OnMarkerSelectChangeListener delegate;

    @Override
    public final void onDeselected(Marker marker) {
        if (marker != null) {
            // getMapElement must return a MarkerOverlay or null here; any other type fails the
            // cast.
            MarkerOverlay overlay = (MarkerOverlay) marker.getMapElement();
            if (overlay != null) {
                if (overlay.raiseOnSelect) {
                    // 标注sort-key选中提层
                    if (!overlay.removed && overlay.raised) {
                        // Restores the overlay's stored zIndex, which onSelected never overwrites,
                        // and only if the marker is still present and was actually raised.
                        overlay.setZIndex(overlay.zIndex);
                        overlay.raised = false;
                    }
                }
            }
        }

        // 转发给外部监听
        if (delegate != null) {
            delegate.onDeselected(marker);
        }
    }

    @Override
    public final void onSelected(Marker marker) {

        if (marker != null) {
            MarkerOverlay overlay = (MarkerOverlay) marker.getMapElement();
            if (overlay != null) {
                if (overlay.raiseOnSelect) {
                    // 标注sort-key选中提层
                    if (!overlay.removed && !overlay.raised) {
                        // Float.MAX_VALUE in the SymbolAbove layer puts the marker above the other
                        // symbols. The sort-key layout property is set too, but only when the
                        // overlay supports it.
                        overlay.overlayModel.setZOrder(Float.MAX_VALUE, ZLayer.SymbolAbove);
                        if (overlay.sortKeySupported) {
                            overlay.symbolLayer.setLayoutProperty("sort-key", Float.MAX_VALUE);
                        }
                        overlay.raised = true;
                    }
                }
            }
        }

        // 转发给外部监听
        if (delegate != null) {
            delegate.onSelected(marker);
        }
    }
}
