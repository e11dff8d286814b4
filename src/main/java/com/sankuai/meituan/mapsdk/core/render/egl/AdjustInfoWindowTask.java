/*
 * Runnable that asks the map's info window controller to refresh marker info windows, doing
 * nothing when the holder has no map, the map reports itself invalid for this operation, or no
 * controller exists.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.annotations.InfoWindowController;

public final class AdjustInfoWindowTask implements Runnable {
    public final MapHolder holder;

    public AdjustInfoWindowTask(MapHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MapImpl mapImpl = this.holder.mapImpl;
        if (mapImpl != null && !mapImpl.isInvalid("adjustMarkerInfoWindowPosition")) {
            InfoWindowController infoWindowController = this.holder.mapImpl.infoWindowController;
            //调整marker信息窗口位置
            if (infoWindowController != null) {
                // The controller is re-read from holder.mapImpl, so it is the current map's
                // controller that refreshes.
                infoWindowController.refreshMarkers();
            }
        }
    }
}
