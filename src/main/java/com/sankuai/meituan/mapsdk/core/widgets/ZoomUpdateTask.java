/*
 * Runnable that holds one CameraPosition and, when run, passes its zoom to the manager's
 * logoWidget through updateScale.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * 用相机的缩放级别更新控件
 */
public final class ZoomUpdateTask implements Runnable {

    public final LogoScaleManager scaleManager;
    public final CameraPosition position;

    public ZoomUpdateTask(LogoScaleManager scaleManager,
                          CameraPosition position) {
        this.scaleManager = scaleManager;
        this.position = position;
    }

    @Override
    public final void run() {
        // Read at run time rather than at construction; if the widget does not exist yet, the
        // update is dropped.
        ScaleWidget logoWidget = this.scaleManager.logoWidget;
        if (logoWidget != null) {
            logoWidget.updateScale(position.zoom);
        }
    }
}
