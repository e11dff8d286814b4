/*
 * Declares an empty interface with no methods for implementers to satisfy.
 */
package com.meituan.android.edfu.camerainterface.cameraDevice;

public interface CameraDeviceCallback {

}
