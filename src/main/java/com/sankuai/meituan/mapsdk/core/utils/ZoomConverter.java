/*
 * Translates zoom levels between the public zoom scale and the render engine's scale, choosing a
 * fixed offset according to zoomMode.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

public final class ZoomConverter implements IZoomUtil {
    /**
     * Read on every conversion, so changing it changes how later zooms are mapped in both
     * directions.
     */
    public ZoomMode zoomMode = ZoomMode.MEITUAN;

    private double tc = 0.9999325295624536;
    private double am = 1.5849625007211563;

    @Override
    public final double toRenderZoom(double zoom) {
        double outputZoom;
        // AMAP and TENCENT clamp to 3..20 and subtract their offset, while MEITUAN clamps to 2..20
        // and leaves the value unchanged. For example, AMAP zoom 25 clamps to 20 and becomes about
        // 18.415.
        switch (zoomMode) {
            case AMAP:
                zoom = Math.max(3, Math.min(20, zoom));
                outputZoom = zoom - am;
                break;
            case TENCENT:
                zoom = Math.max(3, Math.min(20, zoom));
                outputZoom = zoom - tc;
                break;
            case MEITUAN:
                zoom = Math.max(2, Math.min(20, zoom));
                outputZoom = zoom;
                break;
            default:
                outputZoom = zoom;
                break;
        }
        return outputZoom;
    }

    @Override
    public final double fromRenderZoom(double zoom) {
        double outputZoom;
        // Adds the same offsets back without clamping, so only values inside the clamped range
        // round-trip. MEITUAN and any other mode pass through unchanged.
        switch (zoomMode) {
            case AMAP:
                outputZoom = zoom + am;
                break;
            case TENCENT:
                outputZoom = zoom + tc;
                break;
            default:
                outputZoom = zoom;
                break;
        }
        return outputZoom;
    }
}
