/*
 * Marker type with no members; PinchZoomListener casts it to ZoomViewTarget.
 */
package com.meituan.android.edfu.cardscanner.maskview;

public interface ZoomTarget {

}
