/** Stand-in for the maker's map SDK CameraMapGestureType: which gesture moved the camera. */
package com.sankuai.meituan.mapsdk.maps;

public enum CameraMapGestureType {
    NONE, PAN, PINCH, DOUBLE_TAP, TWO_FINGER_TAP, ROTATE, TILT
}
