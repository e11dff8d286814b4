/** Stand-in for the native map renderer's zoom conversion hook (the renderer is not there): maps a map's zoom to the renderer's scale and back. */
package com.meituan.mtmap.rendersdk;

public interface IZoomUtil {
    double toRenderZoom(double zoom);

    double fromRenderZoom(double zoom);
}
