/*
 * Gives PinchZoomListener the ZoomMaskView whose zoom range, factor and ratio text it reads and
 * updates.
 */
package com.meituan.android.edfu.cardscanner.maskview;

public final class ZoomViewTarget implements ZoomTarget {
    public final ZoomMaskView zoomView;

    public ZoomViewTarget(ZoomMaskView zoomView) {
        this.zoomView = zoomView;
    }
}
